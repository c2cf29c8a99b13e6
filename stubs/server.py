# Stand-in for the artist's REST server (the *.php API that rest/ServerManager talks to),
# for runs and tests on this machine.
#
# Usage: python3 stubs/server.py [PORT]   (PORT 0 or absent: pick a free port)
# Binds 127.0.0.1, prints one line "PORT <n>", then serves until killed.
# Starting state comes from data.json and files/ next to this script; changes live in memory only.
import base64
import binascii
import json
import os
import secrets
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))

# Codes from rest/ServerErrors.java
ERR_MALFORMED_JSON = 1
ERR_MISSING_FIELD = 2
ERR_INTERNAL_ERROR = 4
ERR_BAD_LOGIN = 31
ERR_BAD_SESSION = 32
ERR_NO_SUCH_MEDIA = 35
ERR_NO_PERMISSION = 37
ERR_POST_CONTENT_INVALID = 38
ERR_POST_MEDIA_TYPE_UNKNOWN = 39
ERR_NO_PUBLIC_URL = 41

# Known media types and the file name ending used for posted items of that type.
MEDIA_EXTENSIONS = {"JPEG": ".jpg", "VIDEO": ".mp4", "AUDIO": ".mp3"}
CONTENT_TYPES = {".png": "image/png", ".jpg": "image/jpeg", ".wav": "audio/wav",
                 ".mp4": "video/mp4", ".mp3": "audio/mpeg"}
ASSET_KEYS = ["headshot", "about_portrait", "about_landscape", "splash_portrait", "splash_landscape"]

class ApiError(Exception):
    def __init__(self, code, text):
        super().__init__(text)
        self.code = code
        self.text = text

class State:
    """Everything the server knows; guarded by one lock."""

    def __init__(self):
        with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
            data = json.load(f)
        self.lock = threading.Lock()
        self.users = {u["username"]: u for u in data["users"]}
        self.media = {m["id"]: m for m in data["media"]}
        self.messages = {m["id"]: m for m in data["messages"]}
        self.assets = data["mobile_assets"]
        self.events = data["events"]
        self.songs = data["songs"]
        self.sessions = {}   # session key -> username
        self.deleted = []    # deletion log: ("message", id) or ("media", id); token = its length
        self.next_media_id = max(self.media, default=0) + 1
        self.next_message_id = max(self.messages, default=0) + 1
        self.files = {}      # file name -> bytes, served under /files/
        files_dir = os.path.join(HERE, "files")
        for name in os.listdir(files_dir):
            with open(os.path.join(files_dir, name), "rb") as f:
                self.files[name] = f.read()

# ---- helpers ----

def field(req, name, kind):
    """A required request field of the given type (int, bool or str)."""
    value = req.get(name)
    if not isinstance(value, kind) or (kind is int and isinstance(value, bool)):
        raise ApiError(ERR_MISSING_FIELD, "Missing or invalid field: " + name)
    return value

def session_user(state, req):
    """The user record behind the request's session key, or None."""
    key = req.get("session_key")
    if isinstance(key, str) and key in state.sessions:
        return state.users[state.sessions[key]]
    return None

def require_user(state, req):
    user = session_user(state, req)
    if user is None:
        raise ApiError(ERR_BAD_SESSION, "Not logged in or session expired")
    return user

def can(user, permission):
    return user is not None and bool(user.get(permission))

def decode_base64(text, what):
    try:
        return base64.b64decode("".join(text.split()), validate=True)
    except (binascii.Error, ValueError):
        raise ApiError(ERR_POST_CONTENT_INVALID, "Invalid Base64 in " + what)

def encode_base64(data):
    return base64.b64encode(data).decode("ascii")

def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")

def file_url(host, name):
    return "http://%s/files/%s" % (host, urllib.parse.quote(name))

def deletions_since(state, token, kind):
    """Ids of the given kind deleted after the token; a bad or unknown token means from the start."""
    try:
        start = int(token)
    except (TypeError, ValueError):
        start = 0
    if start < 0 or start > len(state.deleted):
        start = 0
    return [i for k, i in state.deleted[start:] if k == kind]

def add_media(state, media_type, data, message, is_content, is_private):
    media_id = state.next_media_id
    state.next_media_id += 1
    name = "posted_%d%s" % (media_id, MEDIA_EXTENSIONS[media_type])
    state.files[name] = data
    state.media[media_id] = {"id": media_id, "type": media_type, "file": name, "preview": name,
                             "message": message, "is_content": is_content, "is_private": is_private}
    return media_id

def message_window(state, mode, start, size, older):
    """Up to size messages of one mode after start (or the newest ones before it), ascending."""
    ids = sorted(i for i, m in state.messages.items() if m["mode"] == mode)
    if older:
        below = [i for i in ids if i < start]
        picked = below[len(below) - size:] if size > 0 else []
    else:
        picked = [i for i in ids if i > start][:size]
    return [state.messages[i] for i in picked]

def message_json(m):
    return {"message_id": m["id"], "media_id": m["media_id"],
            "message": encode_base64(m["text"].encode("utf-8")),
            "timestamp": m["timestamp"], "mode": m["mode"]}

# ---- endpoints: each takes (state, request dict, host) and returns the answer dict ----

def api_login(state, req, host):
    username = field(req, "username", str)
    password = field(req, "password", str)
    user = state.users.get(username)
    if user is None or user["password"] != password:
        raise ApiError(ERR_BAD_LOGIN, "Invalid username or password")
    key = secrets.token_hex(16)
    state.sessions[key] = username
    return {"session_key": key,
            "can_see_media": bool(user["can_see_media"]),
            "can_post_public_messages": bool(user["can_post_public_messages"]),
            "can_see_private_messages": bool(user["can_see_private_messages"])}

def api_logout(state, req, host):
    require_user(state, req)
    del state.sessions[req["session_key"]]
    return {}

def api_messages(state, req, host):
    user = session_user(state, req)
    start = field(req, "start_index", int)
    private_start = field(req, "private_start", int)
    size = field(req, "window_size", int)
    older = field(req, "older", bool)
    found = message_window(state, "PUBLIC", start, size, older)
    if private_start >= 0 and can(user, "can_see_private_messages"):
        found += message_window(state, "PRIVATE", private_start, size, older)
    return {"messages": [message_json(m) for m in found],
            "deleted": deletions_since(state, req.get("delete_token"), "message"),
            "delete_token": str(len(state.deleted))}

def api_post_message(state, req, host):
    user = require_user(state, req)
    mode = field(req, "mode", str)
    if mode not in ("PUBLIC", "PRIVATE"):
        raise ApiError(ERR_POST_CONTENT_INVALID, "Unknown message mode: " + mode)
    if not can(user, "can_post_public_messages") or \
            (mode == "PRIVATE" and not can(user, "can_see_private_messages")):
        raise ApiError(ERR_NO_PERMISSION, "You may not post %s messages" % mode.lower())
    text = decode_base64(field(req, "message", str), "message").decode("utf-8", "replace")
    if not text.strip():
        raise ApiError(ERR_POST_CONTENT_INVALID, "Message text is empty")
    media_id = 0
    if req.get("media") is not None:
        image = decode_base64(field(req, "media", str), "media")
        if not image:
            raise ApiError(ERR_POST_CONTENT_INVALID, "Image is empty")
        media_id = add_media(state, "JPEG", image, text, False, mode == "PRIVATE")
    message_id = state.next_message_id
    state.next_message_id += 1
    state.messages[message_id] = {"id": message_id, "media_id": media_id, "text": text,
                                  "timestamp": now(), "mode": mode}
    return {"message_id": message_id, "media_id": media_id}

def api_post_media(state, req, host):
    user = require_user(state, req)
    if not (can(user, "can_see_media") and can(user, "can_post_public_messages")):
        raise ApiError(ERR_NO_PERMISSION, "You may not post media")
    media_type = field(req, "media_type", str)
    if media_type not in MEDIA_EXTENSIONS:
        raise ApiError(ERR_POST_MEDIA_TYPE_UNKNOWN, "Unknown media type: " + media_type)
    data = decode_base64(field(req, "media", str), "media")
    if not data:
        raise ApiError(ERR_POST_CONTENT_INVALID, "Media is empty")
    return {"media_id": add_media(state, media_type, data, "", True, False)}

def api_media(state, req, host):
    user = session_user(state, req)
    media_id = field(req, "media_id", int)
    preview = field(req, "preview", bool)
    item = state.media.get(media_id)
    if item is None:
        raise ApiError(ERR_NO_SUCH_MEDIA, "No such media: %d" % media_id)
    if item["is_private"] and not can(user, "can_see_private_messages"):
        raise ApiError(ERR_NO_PERMISSION, "This media is private")
    data = state.files.get(item["preview"] if preview else item["file"])
    if data is None:
        raise ApiError(ERR_INTERNAL_ERROR, "Media file missing on server")
    return {"media_id": media_id, "media_type": item["type"], "message": item["message"],
            "is_content": item["is_content"], "is_private": item["is_private"],
            "media": encode_base64(data)}

def api_content_list(state, req, host):
    user = session_user(state, req)
    from_id = field(req, "from_id", int)
    ascending = field(req, "ascending", bool)
    max_count = max(0, field(req, "max_count", int))
    ids = sorted(i for i, m in state.media.items() if m["is_content"] and
                 (not m["is_private"] or can(user, "can_see_private_messages")))
    if ascending:
        picked = [i for i in ids if i > from_id][:max_count]
    else:
        picked = [i for i in reversed(ids) if i < from_id][:max_count]
    return {"ids": picked,
            "updated_ids": deletions_since(state, req.get("delete_token"), "media"),
            "delete_token": str(len(state.deleted))}

def api_content_url(state, req, host):
    media_id = field(req, "media_id", int)
    item = state.media.get(media_id)
    if item is None:
        raise ApiError(ERR_NO_SUCH_MEDIA, "No such media: %d" % media_id)
    if item["is_private"]:
        raise ApiError(ERR_NO_PUBLIC_URL, "This media has no public URL")
    return {"url": file_url(host, item["file"])}

def api_message_url(state, req, host):
    user = session_user(state, req)
    message_id = field(req, "message_id", int)
    msg = state.messages.get(message_id)
    if msg is None or (msg["mode"] == "PRIVATE" and not can(user, "can_see_private_messages")):
        raise ApiError(ERR_NO_SUCH_MEDIA, "No such message: %d" % message_id)
    item = state.media.get(msg["media_id"])
    if item is None:
        raise ApiError(ERR_NO_SUCH_MEDIA, "Message %d has no media" % message_id)
    return {"url": file_url(host, item["file"])}

def api_mobile_assets(state, req, host):
    answer = {}
    for key in ASSET_KEYS:
        media_id = state.assets.get(key, 0)
        answer[key] = media_id if media_id in state.media else 0
    answer["twitter_handle"] = state.assets["twitter_handle"]
    answer["merchant_site_address"] = encode_base64(state.assets["merchant_site_address"].encode("utf-8"))
    return answer

def api_event_list(state, req, host):
    return {"events": [dict(e) for e in state.events]}

def api_amazon_music(state, req, host):
    return {"songs": [{"id": s["id"], "price": s["price"], "name": s["name"],
                       "amazon_id": s["amazon_id"], "purchase_url": s["purchase_url"],
                       "preview_url": file_url(host, s["preview_file"]),
                       "album_art_url": file_url(host, s["album_art_file"])}
                      for s in state.songs]}

def api_admin_delete(state, req, host):
    """Not part of the real API: stands in for the artist deleting something in the admin."""
    if "message_id" in req:
        kind, table, item_id = "message", state.messages, field(req, "message_id", int)
    elif "media_id" in req:
        kind, table, item_id = "media", state.media, field(req, "media_id", int)
    else:
        raise ApiError(ERR_MISSING_FIELD, "Missing field: message_id or media_id")
    if item_id not in table:
        raise ApiError(ERR_NO_SUCH_MEDIA, "No such %s: %d" % (kind, item_id))
    del table[item_id]
    state.deleted.append((kind, item_id))
    return {"delete_token": str(len(state.deleted))}

API = {
    "login": api_login, "logout": api_logout, "messages": api_messages,
    "post_message": api_post_message, "post_media": api_post_media, "media": api_media,
    "content_list": api_content_list, "content_url": api_content_url,
    "message_url": api_message_url, "mobile_assets": api_mobile_assets,
    "event_list": api_event_list, "amazon_music": api_amazon_music,
    "admin_delete": api_admin_delete,
}

class Handler(BaseHTTPRequestHandler):
    def log_message(self, format, *args):
        pass

    def host(self):
        return self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]

    def reply(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = urllib.parse.urlsplit(self.path).path
        if not path.startswith("/files/"):
            return self.reply(404, b"Not found\n", "text/plain")
        name = urllib.parse.unquote(path[len("/files/"):])
        with STATE.lock:
            data = STATE.files.get(name)
        if data is None:
            return self.reply(404, b"Not found\n", "text/plain")
        content_type = CONTENT_TYPES.get(os.path.splitext(name)[1], "application/octet-stream")
        self.reply(200, data, content_type)

    def do_POST(self):
        path = urllib.parse.urlsplit(self.path).path
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length)
        name = path[len("/rest_api/"):-len(".php")]
        if not (path.startswith("/rest_api/") and path.endswith(".php")) or name not in API:
            return self.reply(404, b"Not found\n", "text/plain")
        try:
            try:
                req = json.loads(body.decode("utf-8"))
            except ValueError:  # also covers bad UTF-8
                raise ApiError(ERR_MALFORMED_JSON, "Request body is not valid JSON")
            if not isinstance(req, dict):
                raise ApiError(ERR_MALFORMED_JSON, "Request body is not a JSON object")
            with STATE.lock:
                answer = API[name](STATE, req, self.host())
        except ApiError as e:
            answer = {"errors": [{"code": e.code, "description": e.text}]}
        except Exception as e:
            answer = {"errors": [{"code": ERR_INTERNAL_ERROR, "description": "Internal error: %s" % e}]}
        self.reply(200, json.dumps(answer).encode("utf-8"), "application/json")

STATE = State()

if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("PORT %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
