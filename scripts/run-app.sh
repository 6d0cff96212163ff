#!/usr/bin/env bash
# The start: runs the app under Robolectric from its launcher activity and follows steps (see README.md).
#   scripts/run-app.sh [--data FILE] [--steps "tap:ID;type:ID=TEXT;back;wait:MS" | --steps-file FILE]
#                      [--location "lat,lon[,cityCode,adCode,city]"] [--scan TEXT] [-Dmore.mvn=args]
set -euo pipefail
cd "$(dirname "$0")/.."
ARGS=()
while [ $# -gt 0 ]; do
  case $1 in
    --data) ARGS+=("-Ddata=$(realpath "$2")"); shift 2;;
    --steps) ARGS+=("-Dsteps=$2"); shift 2;;
    --steps-file) ARGS+=("-Dsteps.file=$(realpath "$2")"); shift 2;;
    --location) ARGS+=("-Damap.stub.location=$2"); shift 2;;
    --scan) ARGS+=("-Dzxing.stub.scan=$2"); shift 2;;
    *) ARGS+=("$1"); shift;;
  esac
done
rm -rf target/screens
exec mvn -q -B -ntp test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false "${ARGS[@]}"
