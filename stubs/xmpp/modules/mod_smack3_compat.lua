-- Stanzas sent to clients in the forms the app's client (Smack 3.2, XmppTool) reads:
--  * a second in-band registration (XEP-0077) of an existing account is answered with an
--    <error/> carrying the legacy code="409" and no <text/>, so XMPPError.toString() gives exactly
--    "conflict(409)" (LiveFragment compares it). Only errors sent to streams that have not logged
--    in yet are touched: there the only conflict is mod_register_ibr's "username already exists".
--  * Smack 3 keeps only the last <status/> of a MUC presence, and MultiUserChat.create() wants it
--    to be 201 (room created); Prosody puts 110 (self-presence) after 201, so 201 is moved last.
local filters = require "util.filters";
local st = require "util.stanza";

local xmlns_stanzas = "urn:ietf:params:xml:ns:xmpp-stanzas";
local xmlns_muc_user = "http://jabber.org/protocol/muc#user";

local function legacy_conflict(stanza, session)
	if session.type ~= "c2s_unauthed" or stanza.attr.type ~= "error" then return; end
	local err = stanza:get_child("error");
	if err and err:get_child("conflict", xmlns_stanzas) then
		err.attr.code = "409";
		err:maptags(function (tag)
			if tag.name == "text" then return nil; end
			return tag;
		end);
	end
end

local function created_status_last(stanza)
	local x = stanza:get_child("x", xmlns_muc_user);
	if not x then return; end
	local created = false;
	x:maptags(function (tag)
		if tag.name == "status" and tag.attr.code == "201" then
			created = true;
			return nil;
		end
		return tag;
	end);
	if created then
		x:add_direct_child(st.stanza("status", { code = "201" }));
	end
end

local function to_client(stanza, session)
	if session.host == module.host then
		if stanza.name == "iq" then
			legacy_conflict(stanza, session);
		elseif stanza.name == "presence" then
			created_status_last(stanza);
		end
	end
	return stanza;
end

local function add_to_session(session)
	filters.add_filter(session, "stanzas/out", to_client);
end

function module.load()
	filters.add_filter_hook(add_to_session);
end

function module.unload()
	filters.remove_filter_hook(add_to_session);
end
