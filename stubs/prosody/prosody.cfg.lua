-- Chat server for the tests: Debian's prosody on 127.0.0.1 (the app's chat host is a setting:
-- ChatConfiguration keys chat_host/chat_port/chat_domain, or System properties chat.host/chat.port/chat.domain).
-- CHAT_DIR (scratch folder for data and pid) and CHAT_PORT (c2s port, default 5222) come from the environment.
local dir = os.getenv("CHAT_DIR") or "/tmp/chat-prosody"
run_as_root = true
pidfile = dir .. "/prosody.pid"
data_path = dir
certificates = dir
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(os.getenv("CHAT_PORT") or "5222") }
s2s_ports = { }
authentication = "internal_plain"
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
log = { info = dir .. "/prosody.log", error = dir .. "/prosody.err" }
modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "presence", "message", "iq", "posix", "vcard", "offline" }
modules_disabled = { "s2s", "tls" }
VirtualHost "localhost"
