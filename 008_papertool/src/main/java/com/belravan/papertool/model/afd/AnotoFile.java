package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.sun.jna.ptr.PointerByReference;

public class AnotoFile extends AfpObject
{
	public AnotoFile(AFP_DOCUMENT.ANOTO_FILE pointer)
	{
		this.handle = pointer;
	}

	/**
	 * Wraps a file at a plain file-system path, as opposed to a file created inside a document.
	 */
	public static AnotoFile stdCreateFile(String path)
	{
		return new AnotoFile(getNative().stdFileCreate(path));
	}

	/**
	 * Returns the absolute path to the file.
	 * 
	 * @return	the absolute path to the file
	 */
	public String getPath()
	{
		this.checkHandle();
		return getNative().fileGetPath(this.getNativePointer());
	}

	/**
	 * Returns the file name portion of the path.
	 * 
	 * @return	the file name portion of the path
	 */
	public String getName()
	{
		this.checkHandle();
		return getNative().fileGetFileName(this.getNativePointer());
	}

	/**
	 * Copies the file to another file. This function either copies files, or recursively copies directories.
	 * 
	 * @param dest		the destination file
	 */
	public void copy(AnotoFile dest)
	{
		// exists() runs checkHandle first, so a null handle or a disposed file fails there before
		// this message is built.
		if (!exists())
			throw new IllegalStateException(new StringBuilder().append("This file does not exist (").append(this.getPath()).append(")").toString());
		this.checkHandle();
		// The native copy takes the destination first and the source second.
		assertOk(getNative().fileCopy(dest.getNativePointer(), this.getNativePointer()));
	}

	@Override
	public void internalDispose()
	{
		// The native destroy call takes a reference to the pointer, not the pointer itself.
		PointerByReference pr = new PointerByReference(handle.getPointer());
		getNative().fileDestroy(pr);
	}

	public boolean exists()
	{
		this.checkHandle();
		return getNative().fileExists(this.getNativePointer());
	}

	public boolean remove()
	{
		this.checkHandle();
		int x = getNative().fileRemove(getNativePointer());
		// A nonzero native result is reported as true and zero as false.
		if (x != 0)
			return true;
		return false;
	}

	/**
	 * If this is a folder, then this deletes the folder's contents, as well as any subfolders. Then it deletes the folder itself.
	 */
	public boolean removeRecursive()
	{
		this.checkHandle();
		int x = getNative().fileRemoveRecursive(getNativePointer());
		if (x != 0)
			return true;
		return false;
	}

	public boolean isDirectory()
	{
		this.checkHandle();
		return getNative().fileIsDirectory(this.getNativePointer());
	}
}
