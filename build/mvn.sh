#!/usr/bin/env bash
# Runs Maven on the app: first unpacks the AARs (build/aars/pom.xml), which the app's pom reads as
# system dependencies, then the app's build with the given goals, e.g. `bash build/mvn.sh test`.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -f build/aars/pom.xml initialize
exec mvn "$@"
