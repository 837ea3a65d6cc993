<?xml version="1.0" encoding="UTF-8"?>
<!-- Builds the penlet %P(appName): compiles src against the penlet SDK, packs dist/lib/%P(appName).jar. -->
<project name="%P(projectName)" default="dist" basedir=".">
  <property file="build.properties"/>
  <property name="PENLETSDK_HOME" value="%P(sdkLibDir)penletsdk"/>
  <path id="penlet.classpath">
    <pathelement location="${PENLETSDK_HOME}/lib/classes.zip"/>
    <pathelement location="${PENLETSDK_HOME}/lib/belravan-ext.jar"/>
  </path>

  <target name="clean">
    <delete dir="dist"/>
  </target>

  <target name="build">
    <mkdir dir="dist/classes"/>
    <javac srcdir="src" destdir="dist/classes" classpathref="penlet.classpath" includeantruntime="false"/>
  </target>

  <target name="dist" depends="build">
    <mkdir dir="dist/lib"/>
    <jar destfile="dist/lib/%P(appName).jar">
      <manifest>
        <attribute name="Penlet-Name" value="${app.name}"/>
        <attribute name="Penlet-Class" value="${app.penlet.class}"/>
        <attribute name="Penlet-Version" value="${app.version}"/>
        <attribute name="Penlet-Description" value="${app.penlet.description}"/>
        <attribute name="Penlet-Category" value="${app.category}"/>
        <attribute name="Penlet-Group" value="${app.group}"/>
        <attribute name="Penlet-Group-Version" value="${app.group.version}"/>
        <attribute name="Penlet-Locked" value="${app.penlet.locked}"/>
      </manifest>
      <fileset dir="dist/classes"/>
      <fileset dir="res"/>
      <fileset file="build.properties"/>
    </jar>
  </target>
</project>
