/*
 * A named group of bundle files along with its settings: category, version, locale, pen types,
 * folder and the system, locked and private flags. The handler constructor takes attribute strings
 * and leaves the file list empty and the description unset. The single-file constructor inspects
 * one path and fills in fixed defaults. The Node constructor reads required attributes from a
 * Group element, then walks its children in order. Description sets the text, File adds one file,
 * and Files expands a backslash-separated wildcard pattern. That expansion is a recursive search
 * starting in the working directory that handles one path segment at each level.
 */
package com.belravan.bundlebuilder;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Group
{
	private String				name;
	private String				desc;
	private String				category;
	private String				ver;
	private String				locale;
	private String				penTypes;
	private String				folder;
	/**
	 * Keeps insertion order, and getFileList returns this same list, so a caller's changes alter
	 * the group.
	 */
	private ArrayList<File>	FileList	= new ArrayList<File>();
	private boolean			system;
	private boolean			locked;
	private boolean			isPrivate;

	/**
	 * Alternative Constructor, for use through a BundleDefHandler
	 */
	public Group(
	 String name, String folder, String category, String ver, String locale, String penTypes,
	 String system, String locked, String isPrivate)
	{
		// desc is left unset here.
		super();
		this.name = name;
		this.category = category;
		this.ver = ver;
		this.locale = locale;
		this.penTypes = penTypes;
		// Text flags go through toBool, so an absent attribute becomes false.
		this.system = toBool(system);
		this.locked = toBool(locked);
		this.isPrivate = toBool(isPrivate);
		this.folder = folder;
	}

	/**
	 * Creates a group holding a single file, with default settings
	 */
	public Group(String name, String desc, String srcFile) throws FileNotFoundException
	{
		super();
		this.name = name;
		this.desc = desc;
		FileList.add(new File(srcFile));
		this.category = "general";
		// The group version is the inspected file's version, which is null for a file type that is
		// not recognized.
		this.ver = FileList.get(0).getSrcVersion();
		this.locale = "0";
		this.penTypes = "0,1,2,3";
		this.system = false;
		this.locked = false;
		this.isPrivate = false;
		this.folder = "files";
	}

	public Group(Node node) throws FileNotFoundException, DOMException
	{
		NamedNodeMap atts = node.getAttributes();
		// Every attribute read here is required; a missing one makes getNamedItem return null and
		// the call throws NullPointerException.
		this.name = atts.getNamedItem("name").getNodeValue();
		this.category = atts.getNamedItem("category").getNodeValue();
		this.ver = atts.getNamedItem("version").getNodeValue();
		this.locale = atts.getNamedItem("locale").getNodeValue();
		this.penTypes = atts.getNamedItem("penTypes").getNodeValue();
		this.system = toBool(atts.getNamedItem("system").getNodeValue());
		this.locked = toBool(atts.getNamedItem("locked").getNodeValue());
		this.isPrivate = toBool(atts.getNamedItem("private").getNodeValue());
		this.folder = atts.getNamedItem("folder").getNodeValue();

		NodeList children = node.getChildNodes();

		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if ("Description".equals(child.getNodeName()))
			{
				// The description is the value of the Description element's first child node,
				// normally its text.
				this.desc = child.getChildNodes().item(0).getNodeValue();
			}
			else if ("File".equals(child.getNodeName()))
			{
				this.addFile(new File(child));
			}
			else if ("Files".equals(child.getNodeName()))
			{
				atts = child.getAttributes();
				String pattern = atts.getNamedItem("pattern").getNodeValue();
				System.out.println("Adding files from pattern: " + pattern);
				java.io.File[] files = getFilesFromPattern(pattern);
				for (java.io.File f : files)
				{
					addFile(new File(f.getAbsolutePath()));
				}
			}
		}

	}

	private java.io.File[] getFilesFromPattern(String pattern)
	{
		// The pattern is split once on a backslash into the first segment and the rest, e.g.
		// "..\\lib\\*.jar" gives ".." and "lib\\*.jar".
		String[] s = pattern.split("\\\\", 2);
		// getAbsoluteFile of "." ends in "/.", so its parent is the working directory itself,
		// where the search starts.
		java.io.File folder = new java.io.File(".").getAbsoluteFile().getParentFile();
		return recusiveFileSearch(folder, s).toArray(new java.io.File[0]);
	}

	@SuppressWarnings("boxing")
	private Collection<java.io.File> recusiveFileSearch(java.io.File folder, String[] s)
	{
		ArrayList<java.io.File> files = new ArrayList<java.io.File>();
		// A segment containing ".." moves up one folder and continues with the remaining segments.
		if (s[0].contains(".."))
		{
			files.addAll(recusiveFileSearch(folder.getParentFile(), s[1].split("\\\\",
			 2)));
		}
		else
		{
			// turn the wildcard segment into a regular expression
			s[0] = s[0].replace(".", "\\.").replace("?", ".?").replace("*", ".*");
			// listFiles returns null when the folder is not a directory or cannot be read; that
			// case is treated as no matches.
			java.io.File[] matches = folder.listFiles(new RegexFileFilter(s[0]));
			for (java.io.File f : matches != null ? matches : new java.io.File[0])
			{
				// Earlier segments are searched into, and only matches of the final segment are
				// collected, whether files or directories.
				if (s.length > 1)
				{
					files.addAll(recusiveFileSearch(f, s[1].split("\\\\", 2)));
				}
				else
				{
					// After the escaping above, "*.jar" becomes ".*\\.jar" and "a?c" becomes
					// "a.?c", so "?" matches zero or one character; escaping dots first keeps the
					// inserted dots unescaped.
					files.add(f);
				}
			}
		}

		return files;
	}

	/**
	 * Matches "true" in any case; every other value, and none, gives false.
	 */
	private boolean toBool(String s)
	{
		if (s != null && s.equalsIgnoreCase("true"))
		{
			return true;
		}
		return false;
	}

	public String getFolder()
	{
		return folder;
	}

	public void setFolder(String folder)
	{
		this.folder = folder;
	}

	public ArrayList<File> getFileList()
	{
		return FileList;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getVer()
	{
		return ver;
	}

	public void setVer(String ver)
	{
		this.ver = ver;
	}

	public String getLocale()
	{
		return locale;
	}

	public void setLocale(String locale)
	{
		this.locale = locale;
	}

	public String getPenTypes()
	{
		return penTypes;
	}

	public void setPenTypes(String penTypes)
	{
		this.penTypes = penTypes;
	}

	public boolean isSystem()
	{
		return system;
	}

	/**
	 * The string getters give "true" or "false", which toBool reads back as the same flag.
	 */
	public String getSystem()
	{
		if (system)
			return "true";
		return "false";
	}

	public void setSystem(boolean system)
	{
		this.system = system;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public String getLocked()
	{
		if (locked)
			return "true";
		return "false";
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public boolean isPrivate()
	{
		return isPrivate;
	}

	public String getPrivate()
	{
		if (isPrivate)
			return "true";
		return "false";
	}

	public void setPrivate(boolean isPrivate)
	{
		this.isPrivate = isPrivate;
	}

	public void addFile(File file)
	{
		// Duplicates are not checked, so the same file can be added twice.
		FileList.add(file);
	}

}
