package com.sun.cldc.isolate;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for the VM's isolates: an isolate runs the main method of a class on its own thread,
 * loaded by its own class loader (so with its own statics) from its class path and the pen
 * runtime's own classes; the isolates themselves are shared, and the VM binds its natives to
 * each isolate's classes through {@link #nativeBinder}. The isolate the program started in has id 0.
 */
public class Isolate {
	private static final InheritableThreadLocal<Isolate> CURRENT = new InheritableThreadLocal<Isolate>();
	private static final Isolate ROOT = new Isolate();
	private static int nextId = 1;

	private final int id;
	private final String mainClass;
	private final String[] args;
	private final String[] classPath;
	private Thread thread;
	private volatile boolean terminated;
	private volatile int exitCode;

	private Isolate() {
		id = 0;
		mainClass = null;
		args = null;
		classPath = null;
	}

	public Isolate(String mainClass, String[] args, String[] classPath) {
		synchronized (Isolate.class) {
			id = nextId++;
		}
		this.mainClass = mainClass;
		this.args = args;
		this.classPath = classPath;
	}

	/** Access to the VM's internal API: every isolate of this stand-in has it. */
	public void setAPIAccess(boolean access) {
	}

	public void start() {
		final Isolate isolate = this;
		thread = new Thread(new Runnable() {
			public void run() {
				CURRENT.set(isolate);
				try {
					Class<?> main = Class.forName(mainClass, true, loader());
					Method method = main.getMethod("main", String[].class);
					method.invoke(null, (Object) args);
				} catch (Throwable t) {
					if (!terminated) {
						exitCode = 1;
						t.printStackTrace();
					}
				}
				terminated = true;
			}
		}, "isolate-" + id);
		thread.start();
	}

	private ClassLoader loader() throws MalformedURLException {
		List<URL> urls = new ArrayList<URL>();
		// class path entries name files of the pen's storage, the folder $PEN_HOME
		String storage = System.getenv("PEN_HOME");
		for (String entry : classPath)
			if (entry != null)
				urls.add((storage == null ? new File(entry) : new File(storage, entry)).toURI().toURL());
		urls.add(Isolate.class.getProtectionDomain().getCodeSource().getLocation());
		String runtime = System.getProperty("java.class.path");
		for (String entry : runtime.split(File.pathSeparator))
			urls.add(new File(entry).toURI().toURL());
		final ClassLoader vm = Isolate.class.getClassLoader();
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// the isolate classes are shared by all isolates
				if (name.startsWith("com.sun.cldc.isolate."))
					return vm.loadClass(name);
				return super.loadClass(name, resolve);
			}
		};
		if (nativeBinder != null)
			nativeBinder.accept(loader);
		return loader;
	}

	/**
	 * The VM's hook for its natives: given each new isolate's class loader, it binds the native
	 * methods of the classes that loader defines.
	 */
	public static Consumer<ClassLoader> nativeBinder;

	public int id() {
		return id;
	}

	public boolean isTerminated() {
		return terminated;
	}

	public int exitCode() {
		return exitCode;
	}

	/** Ends the isolate; the program's own isolate ends the VM. */
	public void exit(int code) {
		exitCode = code;
		terminated = true;
		if (this == ROOT)
			System.exit(code);
		if (Thread.currentThread() == thread)
			throw new ThreadDeath();
	}

	public void waitForExit() {
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public static Isolate currentIsolate() {
		Isolate current = CURRENT.get();
		return current != null ? current : ROOT;
	}
}
