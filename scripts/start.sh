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
# The licence-server stand-in; the app's http://ws.example/... reaches it through the http proxy.
licence_port=${LICENCE_PORT:-8470}
java stubs/licence-server/LicenceServer.java "$licence_port" & pids+=($!)
for _ in $(seq 100); do (: </dev/tcp/127.0.0.1/"$licence_port") 2>/dev/null && break; sleep 0.1; done
# Bluetooth: BlueCove's air server (the emulated radio between the app and the phones around it)
# on 127.0.0.1:$AIR_PORT, and one receiving phone (stubs/receiving-phone) saving into target/received/1.
export AIR_PORT=${AIR_PORT:-8090}
java -cp "$cp" -Djava.rmi.server.hostname=127.0.0.1 com.intel.bluetooth.rmi.Server --port "$AIR_PORT" & pids+=($!)
for i in $(seq 50); do (: < "/dev/tcp/127.0.0.1/$AIR_PORT") 2>/dev/null && break; sleep 0.2; done
CP=$cp stubs/receiving-phone/phone.sh target/received/1 & pids+=($!)
bluetooth=(-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=127.0.0.1 -Dbluecove.emu.rmiRegistryPort="$AIR_PORT"
    -Djava.rmi.server.hostname=127.0.0.1)
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$licence_port" "${bluetooth[@]}" \
    -cp "$cp" org.microemu.app.Main --quit --usesystemclassloader --impl org.microemu.cldc.file.FileSystem \
    --propertiesjad target/BTMarketee.jad "$midlet"
