#!/usr/bin/env bash
# Starts the app here: the content-server stand-in in the background, on a fresh copy of its data,
# then the manifest's launcher activity (MenuActivity) in Robolectric, pointed at that server.
# A picture of the first screen goes to target/start.png. Usage: bash android/start.sh [port] [mvn args]
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${1:-8080}
rm -rf target/server-data && mkdir -p target && cp -r stubs/server/data target/server-data
java stubs/server/ContentServer.java "$PORT" target/server-data > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.1; done
mvn -q test -Dtest=StartAppTest -Dgarlanex.server=http://127.0.0.1:$PORT "${@:2}"
echo "First screen: target/start.png"
