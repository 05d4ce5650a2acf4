#!/usr/bin/env bash
# Builds the suite and starts a MIDlet in MicroEmulator's window (BTMarketee unless a MIDlet class
# is given), with JSR-75 on. Stops what it started when the emulator exits.
set -euo pipefail
cd "$(dirname "$0")/.."
midlet=${1:-com.belterio.btmarketee.BTMarketee}
mvn -q -B package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="$(cat target/classpath.txt):target/classes"
pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT
java -cp "$cp" org.microemu.app.Main --quit --usesystemclassloader --impl org.microemu.cldc.file.FileSystem \
    --propertiesjad target/BTMarketee.jad "$midlet"
