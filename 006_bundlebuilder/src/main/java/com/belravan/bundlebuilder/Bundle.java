package com.belravan.bundlebuilder;

import com.belravan.bundlebuilder.utils.ZipUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A bundle file: a zip holding each file of each group under the group's folder, and the
 * descriptor {@value #DESCRIPTOR}, which lists the bundle, its groups and their files in the
 * vocabulary of the definition XML (each File's fileName being its entry in the zip).
 */
public class Bundle
{
	public static final String	DESCRIPTOR	= "bundle.xml";

	private String				name;
	private String				description;
	private String				destFile;
	private ArrayList<Group>	groups		= new ArrayList<Group>();
	/** Descriptions of single files, which File itself does not keep. */
	private Map<File, String>	fileDescs	= new IdentityHashMap<File, String>();

	public Bundle()
	{
	}

	/**
	 * A bundle of one file in one group of default settings, named like the bundle.
	 */
	public Bundle(String destFile, String name, String srcFile) throws FileNotFoundException
	{
		this.destFile = destFile;
		this.name = name;
		addGroup(new Group(name, name, srcFile));
	}

	/**
	 * Reads a validated definition: the Bundle element, its Description and its Groups.
	 */
	public Bundle(Node node) throws FileNotFoundException
	{
		Element root = (Element) node;
		this.name = root.getAttribute("name");
		this.destFile = root.getAttribute("destination");
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if ("Description".equals(child.getNodeName()))
			{
				this.description = child.getTextContent();
			}
			else if ("Group".equals(child.getNodeName()))
			{
				addGroup(new Group(child));
			}
		}
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setDestFile(String destFile)
	{
		this.destFile = destFile;
	}

	public void addGroup(Group group)
	{
		groups.add(group);
	}

	/**
	 * Adds the file to the group added last.
	 */
	public void addFileToLatest(File file)
	{
		groups.get(groups.size() - 1).addFile(file);
	}

	/**
	 * Describes the file added last to the group added last.
	 */
	public void setLatestFileDesc(String desc)
	{
		ArrayList<File> files = groups.get(groups.size() - 1).getFileList();
		fileDescs.put(files.get(files.size() - 1), desc);
	}

	/**
	 * Writes the bundle file. Failures are reported on standard error; nothing is written
	 * without a destination.
	 */
	public void makeBundle()
	{
		if (destFile == null || destFile.length() == 0)
		{
			System.err.println("The bundle " + name + " has no destination and will not be created.");
			return;
		}
		System.out.println("Creating bundle " + destFile);
		try (ZipOutputStream zout = ZipUtils.createZipOutputStream(destFile))
		{
			for (Group group : groups)
			{
				for (File file : group.getFileList())
				{
					try (InputStream in = new FileInputStream(file.getSrcFile()))
					{
						ZipUtils.addZipEntry(zout, entryName(group, file), in);
					}
				}
			}
			ZipUtils.addZipEntry(zout, DESCRIPTOR, descriptor().getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			System.err.println(e + "\n" + destFile + " could not be created.");
			new java.io.File(destFile).delete();
		}
	}

	private static String entryName(Group group, File file)
	{
		return group.getFolder() + "/" + file.getFileName();
	}

	private String descriptor() throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element bundle = doc.createElement("Bundle");
		doc.appendChild(bundle);
		setAttribute(bundle, "name", name);
		addDescription(bundle, description);
		for (Group group : groups)
		{
			Element g = doc.createElement("Group");
			bundle.appendChild(g);
			setAttribute(g, "name", group.getName());
			setAttribute(g, "folder", group.getFolder());
			setAttribute(g, "category", group.getCategory());
			setAttribute(g, "version", group.getVer());
			setAttribute(g, "locale", group.getLocale());
			setAttribute(g, "penTypes", group.getPenTypes());
			setAttribute(g, "system", group.getSystem());
			setAttribute(g, "locked", group.getLocked());
			setAttribute(g, "private", group.getPrivate());
			addDescription(g, group.getDesc());
			for (File file : group.getFileList())
			{
				Element f = doc.createElement("File");
				g.appendChild(f);
				setAttribute(f, "fileName", entryName(group, file));
				setAttribute(f, "name", file.getSrcName());
				setAttribute(f, "GUID", file.getGUID());
				setAttribute(f, "version", file.getSrcVersion());
				setAttribute(f, "transferOrder", file.getSrcTransferorder());
				setAttribute(f, "fileType", file.getType());
				setAttribute(f, "action", file.getAction());
				addDescription(f, fileDescs.get(file));
			}
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}

	private static void setAttribute(Element element, String attribute, String value)
	{
		if (value != null)
		{
			element.setAttribute(attribute, value);
		}
	}

	private static void addDescription(Element parent, String text)
	{
		if (text != null)
		{
			Element desc = parent.getOwnerDocument().createElement("Description");
			desc.setTextContent(text);
			parent.appendChild(desc);
		}
	}
}
