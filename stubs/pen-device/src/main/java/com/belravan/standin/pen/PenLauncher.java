package com.belravan.standin.pen;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.sun.cldc.isolate.Isolate;

/**
 * Stand-in for the pen's VM launcher: loads the stand-in pen device (libpen.so, built from
 * src/main/c) and starts the pen runtime, {@code com.belravan.runtime.Runtime.main}, with the
 * arguments given (e.g. {@code -debug_app <penlet class>}). Each penlet isolate loads the runtime's
 * classes anew, and the launcher binds the device's natives to its com.belravan.hardware classes.
 */
public class PenLauncher {
	public static void main(String[] args) throws Exception {
		URL library = PenLauncher.class.getResource("/libpen.so");
		if (library == null || !"file".equals(library.getProtocol()))
			throw new IllegalStateException("libpen.so is not in a class folder on the class path");
		System.load(new File(library.toURI()).getAbsolutePath());
		Isolate.nativeBinder = PenLauncher::bindHardware;
		com.belravan.runtime.Runtime.main(args);
	}

	/** Binds the device's natives to the com.belravan.hardware classes the loader defines. */
	static void bindHardware(ClassLoader loader) {
		try {
			for (String name : hardwareClasses()) {
				Class<?> c = Class.forName(name, false, loader);
				List<String> symbols = new ArrayList<String>(), names = new ArrayList<String>(),
						signatures = new ArrayList<String>();
				for (Method m : c.getDeclaredMethods()) {
					if (!Modifier.isNative(m.getModifiers()))
						continue;
					String symbol = "Java_" + mangle(c.getName()) + "_" + mangle(m.getName());
					if (overloaded(c, m))
						symbol += "__" + mangle(arguments(m));
					symbols.add(symbol);
					names.add(m.getName());
					signatures.add("(" + arguments(m) + ")" + descriptor(m.getReturnType()));
				}
				bind(c, symbols.toArray(new String[0]), names.toArray(new String[0]), signatures.toArray(new String[0]));
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot bind the device's natives", e);
		}
	}

	private static native void bind(Class<?> c, String[] symbols, String[] names, String[] signatures);

	private static List<String> hardwareClasses() throws Exception {
		List<String> names = new ArrayList<String>();
		URL classes = com.belravan.hardware.RuntimeNative.class.getProtectionDomain().getCodeSource().getLocation();
		File location = new File(classes.toURI());
		if (location.isDirectory()) {
			for (String f : new File(location, "com/belravan/hardware").list())
				if (f.endsWith(".class") && !f.contains("$"))
					names.add("com.belravan.hardware." + f.substring(0, f.length() - 6));
		} else {
			try (ZipInputStream jar = new ZipInputStream(classes.openStream())) {
				for (ZipEntry e; (e = jar.getNextEntry()) != null;)
					if (e.getName().matches("com/belravan/hardware/[^/$]+\\.class"))
						names.add(e.getName().replace('/', '.').substring(0, e.getName().length() - 6));
			}
		}
		return names;
	}

	private static boolean overloaded(Class<?> c, Method m) {
		int count = 0;
		for (Method other : c.getDeclaredMethods())
			if (Modifier.isNative(other.getModifiers()) && other.getName().equals(m.getName()))
				count++;
		return count > 1;
	}

	private static String arguments(Method m) {
		StringBuilder b = new StringBuilder();
		for (Class<?> p : m.getParameterTypes())
			b.append(descriptor(p));
		return b.toString();
	}

	private static String descriptor(Class<?> t) {
		if (t.isArray())
			return t.getName().replace('.', '/');
		if (t == void.class) return "V";
		if (t == int.class) return "I";
		if (t == long.class) return "J";
		if (t == boolean.class) return "Z";
		if (t == byte.class) return "B";
		if (t == short.class) return "S";
		if (t == char.class) return "C";
		if (t == float.class) return "F";
		if (t == double.class) return "D";
		return "L" + t.getName().replace('.', '/') + ";";
	}

	/** JNI's escapes for a name in a native method's symbol */
	private static String mangle(String s) {
		StringBuilder b = new StringBuilder();
		for (char ch : s.toCharArray()) {
			if (ch == '.' || ch == '/') b.append('_');
			else if (ch == '_') b.append("_1");
			else if (ch == ';') b.append("_2");
			else if (ch == '[') b.append("_3");
			else if (ch < 128) b.append(ch);
			else b.append(String.format("_0%04x", (int) ch));
		}
		return b.toString();
	}
}
