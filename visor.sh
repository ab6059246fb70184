#!/bin/sh
# Starts the Visor applet in its host, IcedTea-Web's javaws, showing the picture named as the
# first argument (default: the javaws splash picture that icedtea-netx installs).
# Usage: ./visor.sh [picture] ; PORT (default 8000) is the http port on 127.0.0.1.
set -e
cd "$(dirname "$0")"
picture="${1:-/usr/share/icedtea-web/javaws_splash.png}"
port="${PORT:-8000}"
name="$(basename "$picture")"
mvn -q -B -DskipTests package
dir=target/applet
mkdir -p "$dir"
# The sandbox refuses printing, so the jar is signed with a self-signed key made on first use.
if [ ! -f target/visor.keystore ]; then
	keytool -genkeypair -keystore target/visor.keystore -storepass visorkey -alias visor \
		-keyalg RSA -validity 3650 -dname CN=Visor
fi
jarsigner -keystore target/visor.keystore -storepass visorkey -signedjar "$dir/visor.jar" target/visor.jar visor
cp "$picture" "$dir/$name"
# nameFile is the picture's http URL (its name percent-encoded for the http server) encoded
# with Visor.codificar.
ruta="$(python3 -c 'import sys, urllib.parse; print(urllib.parse.quote(sys.argv[1]))' "$name")"
nameFile="$(printf 'System.out.print(Class.forName("Visor").getMethod("codificar", String.class).invoke(null, "http://127.0.0.1:%s/%s"));\n/exit\n' "$port" "$ruta" | jshell -q -R-Djava.awt.headless=true --class-path target/classes -)"
cat > "$dir/visor.jnlp" <<JNLP
<?xml version="1.0" encoding="UTF-8"?>
<jnlp spec="1.0+" codebase="http://127.0.0.1:$port/" href="visor.jnlp">
	<information><title>Visor</title><vendor>Visor</vendor></information>
	<security><all-permissions/></security>
	<resources><j2se version="1.7+"/><jar href="visor.jar" main="true"/></resources>
	<applet-desc name="Visor" main-class="Visor" width="400" height="340">
		<param name="nameFile" value="$nameFile"/>
	</applet-desc>
</jnlp>
JNLP
python3 -m http.server "$port" --bind 127.0.0.1 --directory "$dir" >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
javaws "http://127.0.0.1:$port/visor.jnlp"
