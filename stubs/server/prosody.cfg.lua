-- Stand-in for the app's chat (XMPP) server: Debian's prosody on loopback, for tests and the start
-- command. stubserver/ChatServer.java fills the @DIR@ / @PORT@ placeholders and writes the result
-- under target/; accounts are the seed users' jid / jid_pass and those of users the API stand-in
-- creates (internal_plain storage files). A message to a user who is not connected is kept
-- (mod_offline) and delivered when the user comes online; mod_mam archives every chat message,
-- from which the API stand-in reads the delivered ones into its chat history (ChatServer.delivered);
-- mod_archive_read (next to this file) has it archive the app's read reports too.
-- STARTTLS is offered with a self-signed certificate for "localhost" (the app requires it), not
-- required by the server; plain SASL is allowed.

run_as_root = true
daemonize = false
data_path = "@DIR@/data"
log = { info = "@DIR@/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { @PORT@ }
c2s_direct_tls_ports = { }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

plugin_paths = { "@DIR@" }
modules_enabled = { "roster"; "saslauth"; "tls"; "disco"; "ping"; "mam"; "archive_read"; }
modules_disabled = { "s2s"; }
archive_expires_after = "never"

authentication = "internal_plain"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "localhost"
	ssl = { certificate = "@DIR@/localhost.crt"; key = "@DIR@/localhost.key"; }
