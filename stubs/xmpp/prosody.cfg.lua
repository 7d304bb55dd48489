-- Prosody (Debian's prosody 0.12) as the app's XMPP server: a private instance, not the system
-- service. Started by stubs/servers.sh (in the background) or servers.Daemons (a child process) as
--     XMPP_RUN_DIR=/abs/run/folder [XMPP_PORT=15222] [XMPP_BIND=127.0.0.1] prosody -F|-D --config /abs/path/prosody.cfg.lua
-- Its data, pid file and log live under XMPP_RUN_DIR (the folder and its "data" folder must exist).
-- The client (Smack 3, com.example.multichatroom.xmpp.XmppTool) connects with
-- ConnectionConfiguration(host, port), so the domain is the host it is given: "localhost".

local run_dir = ENV_XMPP_RUN_DIR or error("XMPP_RUN_DIR (the run folder) is not set");

-- CI runs as root; this instance keeps to its run folder.
run_as_root = true;
pidfile = run_dir .. "/prosody.pid";
data_path = run_dir .. "/data";
log = {
    { levels = { min = "info" }, to = "file", filename = run_dir .. "/prosody.log" };
};

-- Modules of this folder (stubs/xmpp/modules); CFG_CONFIGDIR is the folder of this file.
plugin_paths = { CFG_CONFIGDIR .. "/modules" };

c2s_ports = { tonumber(ENV_XMPP_PORT or "15222") };
c2s_interfaces = { ENV_XMPP_BIND or "127.0.0.1" };
-- No server-to-server (no port 5269); no HTTP or component ports (those modules are not loaded).
modules_disabled = { "s2s", "s2s_auth_certs" };

-- No TLS is offered (mod_tls is not loaded and there are no certificates): the client would start
-- TLS with the Android CA store. Plain SASL over the unencrypted stream is allowed.
certificates = run_dir; -- an existing folder without certificates
c2s_require_encryption = false;
allow_unencrypted_plain_auth = true;
authentication = "internal_hashed";
storage = "internal";

-- Message bodies carry base64 media (about 1 MB); allow stanzas up to 4 MB.
c2s_stanza_size_limit = 4 * 1024 * 1024;

-- The platform's administrator (UserID A001; chat accounts are the lower-cased UserIDs) administers
-- the server, and so owns every room: it can destroy one (the tests clear a room this way).
admins = { "a001@localhost" };

-- In-band registration (XEP-0077). mod_register_limits throttles nothing unless
-- min_seconds_between_registrations / registration_throttle_max are set, and they are not.
allow_registration = true;

modules_enabled = {
    "roster";
    "saslauth";
    "disco";
    "ping";
    "register";
    "smack3_compat"; -- stubs/xmpp/modules: code="409" conflict, MUC status 201 last
};

VirtualHost "localhost"

Component "conference.localhost" "muc"
    modules_enabled = {
        "muc_room_compat"; -- stubs/xmpp/modules: maxusers/allowinvites fields, description
    };
    muc_room_default_public = true;
    muc_room_default_persistent = true;
    -- A destroyed room is gone (as on Openfire), not kept as a tombstone that refuses its name.
    muc_tombstones = false;
