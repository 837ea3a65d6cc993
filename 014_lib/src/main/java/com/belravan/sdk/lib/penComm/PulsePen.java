package com.belravan.sdk.lib.penComm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import com.belravan.sdk.lib.penComm.interop.PulseExceptions.SdkConnectionIOError;
import com.belravan.sdk.lib.penComm.interop.PulseExceptions.SdkException;

/**
 * One attached pen. Its folder holds {@code pen.properties} (keys {@code majorType},
 * {@code softwareRev}, {@code softwareSvnRev}, {@code state}), the installed files under
 * {@code penlets/} and its debug log {@code debug.log}, whose lines start with the name of the
 * application that wrote them.
 */
public class PulsePen {
	private final long penId;
	private final File folder;
	private final Hardware hardware = new Hardware();
	private final PulsePenlets penlets;

	PulsePen(long penId, File folder) {
		this.penId = penId;
		this.folder = folder;
		this.penlets = new PulsePenlets(new File(folder, "penlets"));
	}

	public long getPenId() {
		return penId;
	}

	public PenType getPenType() throws SdkException {
		return new PenType(Integer.parseInt(read().getProperty("majorType", "0").trim()));
	}

	public String getState() throws SdkException {
		return read().getProperty("state", "Connected");
	}

	public Hardware getHardware() {
		return hardware;
	}

	public PulsePenlets getPenlets() {
		return penlets;
	}

	/** Writes the pen's debug log to the given file. */
	public void getDebugRam(String file, boolean clear) throws SdkException {
		File log = new File(folder, "debug.log");
		try {
			if (log.exists())
				Files.copy(log.toPath(), new File(file).toPath(), StandardCopyOption.REPLACE_EXISTING);
			else
				Files.write(new File(file).toPath(), new byte[0]);
			if (clear && log.exists())
				Files.write(log.toPath(), new byte[0]);
		} catch (IOException e) {
			throw new SdkConnectionIOError(e.getMessage());
		}
	}

	/** Writes the names of the applications that have lines in the debug log, one a line. */
	public void getDebugRamList(String file) throws SdkException {
		File log = new File(folder, "debug.log");
		Set<String> names = new LinkedHashSet<String>();
		try {
			if (log.exists()) {
				List<String> lines = Files.readAllLines(log.toPath());
				for (String line : lines) {
					String name = line.trim().split("\\s+", 2)[0];
					if (name.length() > 0)
						names.add(name);
				}
			}
			Files.write(new File(file).toPath(), names);
		} catch (IOException e) {
			throw new SdkConnectionIOError(e.getMessage());
		}
	}

	private Properties read() throws SdkException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(new File(folder, "pen.properties"))) {
			properties.load(in);
		} catch (IOException e) {
			throw new SdkConnectionIOError("Pen 0x" + Long.toHexString(penId) + " does not answer: " + e.getMessage());
		}
		return properties;
	}

	/** The kind of pen; major type -1 is an emulator. */
	public static class PenType {
		private final int majorType;

		PenType(int majorType) {
			this.majorType = majorType;
		}

		public int getMajorType() {
			return majorType;
		}
	}

	/** The pen's firmware, as read by the last {@link #update()}. */
	public class Hardware {
		private String softwareRev;
		private String softwareSvnRev;

		public void update() throws SdkException {
			Properties properties = read();
			softwareRev = properties.getProperty("softwareRev", "");
			softwareSvnRev = properties.getProperty("softwareSvnRev", "");
		}

		public String getSoftwareRev() throws SdkException {
			if (softwareRev == null)
				update();
			return softwareRev;
		}

		public String getSoftwareSvnRev() throws SdkException {
			if (softwareSvnRev == null)
				update();
			return softwareSvnRev;
		}
	}
}
