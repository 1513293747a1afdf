-- Part of the chat stand-in (prosody.cfg.lua): mod_mam keeps only messages with a body, so it is told
-- to archive the app's read reports too (a chat message carrying <read unique_id="KEY">seconds</read>),
-- from which the API stand-in marks messages read as it takes in delivered ones (ChatServer.delivered).
module:hook("archive-should-store", function (event)
	if event.stanza:get_child("read") then
		event.reason = "read";
		return true;
	end
end);
