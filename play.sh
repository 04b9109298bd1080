#!/bin/sh
# Builds the game and opens it in MicroEmulator's window.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
java -Dfile.encoding=UTF-8 -cp "$(cat target/classpath.txt)" org.microemu.app.Main \
	--rms file --resizableDevice 240 320 --appclasspath target/renai.jar Renai_MIDlet
