#!/usr/bin/env bash
# Test set-up: a self-signed certificate for the chat stand-in (prosody on localhost, see
# stubs/server/stubserver/ChatServer.java) and a trust store holding it, made before the test JVM
# starts, which trusts it from its first TLS use (surefire's javax.net.ssl.trustStore).
set -e
d="${1:-target}/chat-tls"
mkdir -p "$d"
cd "$d"
[ -f localhost.crt ] || openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
	-addext subjectAltName=DNS:localhost -keyout localhost.key -out localhost.crt 2>/dev/null
[ -f truststore.p12 ] || keytool -importcert -noprompt -alias prosody-localhost -file localhost.crt \
	-keystore truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null
