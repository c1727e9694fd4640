#!/usr/bin/env bash
# The start: runs the backend stand-in on this machine, then the app's launcher activity under
# Robolectric (its host here) pointed at it, and prints what the first screen shows.
# Usage: bash start.sh [PORT]   (after the README's build command; default port 18080)
set -euo pipefail
cd "$(dirname "$0")"
port="${1:-18080}"
mkdir -p target
bash stubs/backend/run.sh "$port" > target/backend.log 2>&1 &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
for _ in $(seq 100); do
    grep -q listening target/backend.log 2>/dev/null && break
    sleep 0.2
done
mvn -B -ntp -q -Pstart test -Dapi="http://127.0.0.1:$port/"
