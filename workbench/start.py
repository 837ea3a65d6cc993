#!/usr/bin/env python3
"""Builds what is needed and starts the Eclipse IDE workbench with every plug-in of this project.

    python3 workbench/start.py [--no-build] [--data DIR] [-- ECLIPSE_ARGS...]

The run-time bundles come from the Maven build (workbench/target/plugins); this project's
bundles are started from their unpacked build output (NNN_x/target/classes). The launch
configuration is written to workbench/target/configuration. With no DISPLAY the workbench runs
under Xvfb on :99. The JVM ends when the workbench closes.
"""
import argparse
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "workbench", "target")
PLUGINS = os.path.join(TARGET, "plugins")

# This project's bundles, started from their build output.
OWN_BUNDLES = ["002_ws", "003_belravan", "004_actors", "005_afp", "006_bundlebuilder", "007_papertool",
               "008_papertool", "009_ps", "010_properties", "011_editor", "012_common", "013_error",
               "014_lib", "015_template", "stubs/nebula-datechooser", "stubs/gef-compat-jface",
               "stubs/gef-compat-workbench"]
# Start levels of the bundles that must run before the rest (default start level 4).
START = {"org.apache.felix.scr": "@2:start", "org.eclipse.equinox.common": "@2:start",
         "org.eclipse.equinox.event": "@2:start", "org.eclipse.core.runtime": "@4:start"}
# Batik's jars carry no OSGi manifest; the CSS engine requires a bundle of this name.
BATIK_BUNDLE = "org.apache.batik.css"
BATIK_JARS = ("batik-css-", "batik-util-", "batik-constants-", "batik-i18n-", "batik-shared-resources-",
              "xmlgraphics-commons-", "commons-io-", "commons-logging-", "xml-apis-ext-")
JXPATH_JAR = "commons-jxpath-"
# Ant's jars carry no OSGi manifest; org.eclipse.ant.core runs Ant from a bundle of this name.
ANT_BUNDLE = "org.apache.ant"
ANT_JARS = ("ant-1.", "ant-launcher-1.")


def manifest(path):
    """The main section of a jar's or folder's manifest, continuation lines joined."""
    try:
        if os.path.isdir(path):
            with open(os.path.join(path, "META-INF", "MANIFEST.MF"), "rb") as f:
                text = f.read()
        else:
            with zipfile.ZipFile(path) as z:
                text = z.read("META-INF/MANIFEST.MF")
    except (OSError, KeyError, zipfile.BadZipFile):
        return {}
    text = text.decode("utf-8", "replace").replace("\r\n", "\n").replace("\n ", "")
    headers = {}
    for line in text.split("\n\n")[0].split("\n"):
        if ":" in line:
            key, value = line.split(":", 1)
            headers[key.strip()] = value.strip()
    return headers


def write_manifest(folder, headers):
    os.makedirs(os.path.join(folder, "META-INF"), exist_ok=True)
    lines = []
    for key, value in headers.items():
        data = ("%s: %s" % (key, value)).encode()
        chunks = [data[:72]] + [b" " + data[i:i + 71] for i in range(72, len(data), 71)]
        lines.extend(chunks)
    with open(os.path.join(folder, "META-INF", "MANIFEST.MF"), "wb") as f:
        f.write(b"\n".join(lines) + b"\n")


def split_clauses(value):
    clauses, depth, current = [], False, ""
    for ch in value:
        if ch == '"':
            depth = not depth
        if ch == "," and not depth:
            clauses.append(current)
            current = ""
        else:
            current += ch
    if current:
        clauses.append(current)
    return [c.strip() for c in clauses if c.strip()]


def jxpath_wrapper(jar, wrappers):
    """commons-jxpath 1.3 imports servlet, JSP, beanutils and JDOM as mandatory: make them optional."""
    folder = os.path.join(wrappers, "org.apache.commons.jxpath")
    headers = manifest(jar)
    own = "org.apache.commons.jxpath"
    imports = []
    for clause in split_clauses(headers.get("Import-Package", "")):
        name = clause.split(";")[0]
        imports.append(clause if name.startswith(own) else name + ";resolution:=optional")
    headers["Import-Package"] = ",".join(imports)
    headers["Bundle-ClassPath"] = os.path.basename(jar)
    headers.pop("Bnd-LastModified", None)
    write_manifest(folder, headers)
    shutil.copy(jar, folder)
    return folder


def library_wrapper(bsn, name, jars, wrappers):
    """One bundle that carries the jars on its class path, exporting their packages; its version is the first
    jar's (Batik's jars share one)."""
    folder = os.path.join(wrappers, bsn)
    os.makedirs(folder)
    packages = set()
    for jar in jars:
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if entry.endswith(".class") and "/" in entry and not entry.startswith("META-INF"):
                    packages.add(os.path.dirname(entry).replace("/", "."))
        shutil.copy(jar, folder)
    version = re.search(r"-([0-9.]+)\.jar", os.path.basename(jars[0])).group(1)
    write_manifest(folder, {
        "Manifest-Version": "1.0",
        "Bundle-ManifestVersion": "2",
        "Bundle-SymbolicName": bsn,
        "Bundle-Version": version,
        "Bundle-Name": name,
        "Bundle-ClassPath": ",".join(os.path.basename(j) for j in jars),
        "Export-Package": ",".join(sorted(packages)),
        "DynamicImport-Package": "*",
    })
    return folder


def reference(path, start=""):
    path = os.path.abspath(path)
    if os.path.isdir(path):
        path += "/"
    return "reference:file:" + path.replace(":", "\\:") + start


def write_configuration(config):
    wrappers = os.path.join(TARGET, "wrappers")
    shutil.rmtree(wrappers, ignore_errors=True)
    os.makedirs(wrappers)
    entries, framework, launcher, batik, ant = [], None, None, [], []
    for name in sorted(os.listdir(PLUGINS)):
        jar = os.path.join(PLUGINS, name)
        if name.startswith(ANT_JARS):
            ant.append(jar)
            continue
        if name.startswith(BATIK_JARS):
            batik.append(jar)
            continue
        if name.startswith(JXPATH_JAR):
            entries.append(reference(jxpath_wrapper(jar, wrappers)))
            continue
        bsn = manifest(jar).get("Bundle-SymbolicName", "").split(";")[0].strip()
        if not bsn:
            continue  # not a bundle: a library that a bundle carries itself
        if bsn == "org.eclipse.osgi":
            framework = jar
        elif bsn == "org.eclipse.equinox.launcher":
            launcher = jar
        else:
            entries.append(reference(jar, START.get(bsn, "")))
    entries.append(reference(library_wrapper(BATIK_BUNDLE, "Apache Batik CSS", batik, wrappers)))
    entries.append(reference(library_wrapper(ANT_BUNDLE, "Apache Ant", ant, wrappers)))
    for module in OWN_BUNDLES:
        entries.append(reference(os.path.join(ROOT, module, "target", "classes")))
    shutil.rmtree(config, ignore_errors=True)
    os.makedirs(config)
    with open(os.path.join(config, "config.ini"), "w") as f:
        f.write("osgi.bundles=" + ",\\\n  ".join(entries) + "\n")
        f.write("osgi.bundles.defaultStartLevel=4\n")
        f.write("osgi.framework=" + "file:" + framework.replace(":", "\\:") + "\n")
        f.write("eclipse.application=org.eclipse.ui.ide.workbench\n")
        f.write("osgi.install.area=file:" + TARGET.replace(":", "\\:") + "/\n")
    return framework, launcher


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--no-build", action="store_true", help="use the last build as it is")
    parser.add_argument("--data", default=os.path.join(TARGET, "workspace"), help="workspace folder")
    parser.add_argument("--pens", help="folder of the stand-in pens (stubs/pen/pen.py) that count as attached")
    parser.add_argument("eclipse_args", nargs="*", help="further arguments for the workbench (after --)")
    args = parser.parse_args()

    if not args.no_build:
        subprocess.run(["mvn", "-B", "-q", "package", "-DskipTests"], cwd=ROOT, check=True)
    config = os.path.join(TARGET, "configuration")
    framework, launcher = write_configuration(config)

    env = dict(os.environ)
    xvfb = None
    if not env.get("DISPLAY"):
        xvfb = subprocess.Popen(["Xvfb", ":99", "-screen", "0", "1280x900x24"],
                                stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
        env["DISPLAY"] = ":99"
    # the licence-server client's SAAJ builds on the JDK's internal DOM classes
    exports = ["--add-exports=java.xml/com.sun.org.apache.%s=ALL-UNNAMED" % p
               for p in ("xerces.internal.dom", "xerces.internal.jaxp", "xml.internal.serialize")]
    pens = ["-Dcom.belravan.sdk.lib.pens=" + os.path.abspath(args.pens)] if args.pens else []
    command = ["java"] + exports + pens + ["-Dosgi.framework=file:" + framework, "-jar", launcher,
               "-install", TARGET, "-configuration", config, "-data", os.path.abspath(args.data),
               "-application", "org.eclipse.ui.ide.workbench", "-consoleLog", "-clean"] + args.eclipse_args
    try:
        return subprocess.call(command, env=env)
    finally:
        if xvfb:
            xvfb.terminate()


if __name__ == "__main__":
    sys.exit(main())
