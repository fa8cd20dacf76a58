#!/usr/bin/env bash
# The start command: builds, then runs the app under Robolectric with the backend stand-in, reading commands
# from standard input (see stubs/host/com/elberex/stubs/host/Start.java). --tablet: the sw600dp configuration.
set -euo pipefail
cd "$(dirname "$0")/.."
tablet=false; [ "${1:-}" = "--tablet" ] && tablet=true
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.excludeTypes=aar </dev/null >&2
exec java -Dtablet=$tablet -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -javaagent:"$(ls target/*-clock.jar)" \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.elberex.stubs.host.Start
