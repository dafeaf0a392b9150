#!/bin/sh
# Starts the game under Robolectric (see README): builds, then reads the engine's calls from
# standard input, one a line.
cd "$(dirname "$0")" || exit 1
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt \
	-Dmdep.includeScope=test </dev/null >&2 || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
	-cp "target/test-classes:target/classes:$(cat target/cp.txt)" \
	org.junit.runner.JUnitCore com.cyverex.android.tank.GameRunner
