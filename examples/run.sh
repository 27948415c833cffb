#!/usr/bin/env bash
# Builds the project and runs one example class of examples/ under Robolectric (JUnit 4's runner),
# standard input and output passed through: bash examples/run.sh [CLASS], the console by default.
set -eu
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" \
  org.junit.runner.JUnitCore "${1:-com.ixrania.taxidriver.console.Console}"
