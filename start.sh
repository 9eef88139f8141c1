#!/usr/bin/env bash
# The start: builds the app, then runs it under Robolectric as Android and the game would.
# Arguments: any number of YzSDK calls, each as three words: module action json.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test
exec java -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/start.classpath)" host.Start "$@"
