#!/usr/bin/env bash
# Starts one receiving phone (ReceivingPhone.java beside this script, a stand-in: see its top) on
# BlueCove's air server at 127.0.0.1:${AIR_PORT:-8090}.   Usage: phone.sh FOLDER [refuse]
# Class path: the Maven-served BlueCove jars, from $CP or target/classpath.txt (made by mvn if missing).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
cp=${CP:-}
if [ -z "$cp" ]; then
    [ -f "$root/target/classpath.txt" ] || (cd "$root" && mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt)
    cp=$(cat "$root/target/classpath.txt")
fi
cp=$(tr ':' '\n' <<< "$cp" | grep bluecove | paste -sd:)   # BlueCove's own javax.microedition.io.Connector
out=$root/target/stubs
if [ ! "$out/ReceivingPhone.class" -nt "$here/ReceivingPhone.java" ]; then
    mkdir -p "$out" && javac -nowarn -d "$out" -cp "$cp" "$here/ReceivingPhone.java"
fi
exec java -cp "$out:$cp" -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=127.0.0.1 \
    -Dbluecove.emu.rmiRegistryPort="${AIR_PORT:-8090}" -Djava.rmi.server.hostname=127.0.0.1 ReceivingPhone "$@"
