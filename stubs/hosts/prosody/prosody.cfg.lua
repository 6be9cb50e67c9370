-- Stand-in XMPP server for the app's remote control (Debian's prosody), started by
-- com.syvovio.aircontrol.hosts.Prosody from the project root: the paths below are relative to it
-- (the pid file lands in target/prosody/data). Loopback only, no TLS, plain passwords,
-- in-band registration, so that the app's Smack 4.0.7 client can make its account on first use.
run_as_root = true
data_path = "target/prosody/data"
pidfile = "prosody.pid"
log = { info = "target/prosody/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "register", "ping", "posix" }
modules_disabled = { "s2s" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = true

VirtualHost "tt.com"
