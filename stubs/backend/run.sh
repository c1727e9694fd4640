#!/usr/bin/env bash
# Starts the backend stand-in (BackendServer.java) with the JDK's single-file source launcher.
# Usage: bash stubs/backend/run.sh [PORT] [SEED_FILE]   (defaults: 8080, seed.json beside this script)
# Works from any working dir; gson 2.10.1 comes from the local Maven repository (MAVEN_REPO or ~/.m2).
set -euo pipefail

here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
repo="${MAVEN_REPO:-$HOME/.m2/repository}"
gson="$repo/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"

if [[ ! -f "$gson" ]]; then
    echo "gson 2.10.1 not in $repo, fetching it with mvn" >&2
    mvn -B -ntp -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1 \
        ${MAVEN_REPO:+"-Dmaven.repo.local=$MAVEN_REPO"}
fi
if [[ ! -f "$gson" ]]; then
    echo "gson jar still missing: $gson" >&2
    exit 1
fi

exec java -cp "$gson" "$here/BackendServer.java" "${1:-8080}" "${2:-$here/seed.json}"
