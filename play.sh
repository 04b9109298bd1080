#!/bin/sh
# Builds the game, starts the stand-in game server (stubs/server) on port 18080 and opens the game
# in MicroEmulator's window with that server as its HTTP proxy.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
java -cp target/test-classes:target/classes RenaiServer 18080 stubs/server/chapters &
trap 'kill $!' EXIT
java -Dfile.encoding=UTF-8 -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080 -cp "$(cat target/classpath.txt)" \
	org.microemu.app.Main --rms file --resizableDevice 240 320 --appclasspath target/renai.jar Renai_MIDlet
