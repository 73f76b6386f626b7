-- Debian's prosody as the push notices' XMPP server for local runs and CI (see README):
-- plain c2s on 127.0.0.1:5222, in-band registration, non-SASL (XEP-0078) and SASL PLAIN login,
-- offline storage for notices sent before the app logs in.
-- Start: mkdir -p /tmp/dortatix-prosody && prosody --config tools/prosody.cfg.lua -D  (data, log, pid there)
run_as_root = true
pidfile = "/tmp/dortatix-prosody/prosody.pid"
data_path = "/tmp/dortatix-prosody"
log = { info = "/tmp/dortatix-prosody/prosody.log" }
certificates = "/tmp/dortatix-prosody"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster"; "saslauth"; "legacyauth"; "register"; "offline"; "disco"; "ping"; "posix" }
modules_disabled = { "s2s" }
authentication = "internal_plain"
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "127.0.0.1"
