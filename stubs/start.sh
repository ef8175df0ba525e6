#!/bin/bash
# Starts the app under Robolectric against the comic service stand-in, and prints what its screens
# show. Options go to the service, e.g.: bash stubs/start.sh --version 1.1.0 (an update is offered)
cd "$(dirname "$0")/.."
# the screens' texts are Chinese
export LANG="${LANG:-C.UTF-8}"

coproc SERVICE { exec java stubs/service/ComicService.java --port 0 "$@"; }
trap 'kill $SERVICE_PID 2>/dev/null; wait' EXIT
# its first line is its base URL
read -r url <&"${SERVICE[0]}"
if [ -z "$url" ]; then
	echo "the comic service did not start" >&2
	exit 1
fi
echo "comic service: $url"
export IMAN360_SERVICE_URL="$url"

mvn -q -B test -Dtest=Iman360Start -Dsurefire.failIfNoSpecifiedTests=false
