-- What the app's client (Smack 3, com.example.multichatroom.xmpp.XmppTool) needs of a MUC service
-- that Prosody 0.12 lacks:
--  * the room configuration form holds muc#roomconfig_allowinvites (boolean) and
--    muc#roomconfig_maxusers (list-single taking "10000"): Smack 3's Form.setAnswer throws for a
--    field that is missing. Both are kept in the room's data and enforced: with allowinvites off
--    only owners and admins may invite; a full room refuses new occupants (XEP-0045 7.2.9).
--  * a room's disco#info gives muc#roominfo_description; when no description was set it is the
--    room's name (the node of its JID): XmppTool.isRoomExit compares the description with it.
--  * the service's disco#items lists every public room: Prosody 0.12 lists only the rooms it has
--    cached since it started, so a persistent room restored from disk by a join was left out, and
--    XmppTool.isRoomExit took it for missing and failed to create it again.
local st = require "util.stanza";
local jid_node = require "util.jid".node;
local iterators = require "util.iterators";
local mod_muc = module:depends("muc");

local maxusers_options = { "10", "20", "30", "50", "100", "1000", "10000", "none" };

local function get_maxusers(room)
	return room._data.maxusers; -- a number, or nil for no limit
end

local function get_allowinvites(room)
	return room._data.allowinvites ~= false;
end

module:hook("muc-config-form", function(event)
	local room = event.room;
	table.insert(event.form, {
		name = "muc#roomconfig_allowinvites";
		type = "boolean";
		label = "Allow occupants to invite others";
		value = get_allowinvites(room);
	});
	table.insert(event.form, {
		name = "muc#roomconfig_maxusers";
		type = "list-single";
		label = "Maximum number of occupants";
		options = maxusers_options;
		value = get_maxusers(room) and tostring(get_maxusers(room)) or "none";
	});
end, 100-20);

module:hook("muc-config-submitted/muc#roomconfig_allowinvites", function(event)
	local allow = not not event.value;
	if allow ~= get_allowinvites(event.room) then
		event.room._data.allowinvites = allow;
		event.status_codes["104"] = true;
	end
end);

module:hook("muc-config-submitted/muc#roomconfig_maxusers", function(event)
	local max = tonumber(event.value);
	if max and max <= 0 then max = nil; end
	if max ~= get_maxusers(event.room) then
		event.room._data.maxusers = max;
		event.status_codes["104"] = true;
	end
end);

module:hook("muc-pre-invite", function(event)
	local room, stanza = event.room, event.stanza;
	if get_allowinvites(room) then return; end
	local affiliation = room:get_affiliation(stanza.attr.from);
	if affiliation ~= "owner" and affiliation ~= "admin" then
		event.origin.send(st.error_reply(stanza, "auth", "forbidden"));
		return true;
	end
end);

module:hook("muc-occupant-pre-join", function(event)
	local room, stanza = event.room, event.stanza;
	local max = get_maxusers(room);
	if not max then return; end
	local affiliation = room:get_affiliation(stanza.attr.from);
	if affiliation == "owner" or affiliation == "admin" then return; end
	if iterators.count(room:each_occupant()) >= max then
		event.origin.send(st.error_reply(stanza, "wait", "service-unavailable", "The room is full", room.jid));
		return true;
	end
end, -30);

-- Runs after description.lib.lua's handler, which leaves the field empty when none is set.
module:hook("muc-disco#info", function(event)
	local formdata = event.formdata;
	if formdata["muc#roominfo_description"] == nil or formdata["muc#roominfo_description"] == "" then
		formdata["muc#roominfo_description"] = jid_node(event.room.jid);
	end
end, -10);

-- Runs before mod_muc's handler (priority 0) and answers in its place (mod_disco sends nothing
-- more once a handler has answered).
module:hook("host-disco-items", function(event)
	local reply = event.reply;
	for room in rawget(mod_muc, "each_room")() do
		if not room:get_hidden() then
			reply:tag("item", { jid = room.jid, name = room:get_name() }):up();
		end
	end
	event.origin.send(reply);
	return true;
end, 1);
