#!/usr/bin/env bash
# Stand-in for the mail server that Annotation > Submit Data... sends to: the served package
# com.icegreen:greenmail-standalone, listening on 127.0.0.1 only, SMTPS on port 3465, with
# authentication off. Maven fetches the jar into target/stubs; no jar is committed.
# Run from the project root: bash stubs/mail-server.sh   (Ctrl-C stops it)
set -euo pipefail
cd "$(dirname "$0")/.."
version=1.6.15
jar=target/stubs/greenmail-standalone-$version.jar
if [ ! -f "$jar" ]; then
	mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:$version -DoutputDirectory=target/stubs
fi
exec java -Dgreenmail.setup.test.smtps -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.auth.disabled \
	-Dgreenmail.verbose -jar "$jar"
