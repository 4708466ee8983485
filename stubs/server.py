#!/usr/bin/env python3
"""Stand-in for the servers the app talks to (see README): the venue data service, the offers and
events feed, the advert feed, the cinema schedule and the flight status service, all on
127.0.0.1:80, and over TLS on 127.0.0.1:443 (the advert feed's https; certificate and key in
tls/stand-in.pem, the tests' trust store tls/truststore.p12). Every reply is computed from the
request and from a content folder:

  venue.json     categories, maps, places, services, venueInfo (attribute keys as the app reads them)
  feeds.json     offers, events, adverts
  schedule.json  cinema films with their run dates and performances
  flights.json   flight statuses
  floors/F.txt   the floor whose map file name is F, one .mnm record per line (see MNM below)
  images/        logos, feed images, posters

usage: server.py [content-folder] [port] [tls-port]   (default: the sample venue beside this file, 80, 443)
The folder is read on every request, so a change to it shows on the next request.
"""
import http.server, io, json, os, re, secrets, shlex, ssl, struct, sys, threading, urllib.parse, zipfile, zlib
from xml.sax.saxutils import escape

CONTENT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), "venue"))
PORT = int(sys.argv[2]) if len(sys.argv) > 2 else 80
TLS_PORT = int(sys.argv[3]) if len(sys.argv) > 3 else 443
TOKENS = set()


def load(name, default=None):
    path = os.path.join(CONTENT, name)
    if not os.path.exists(path):
        return default
    with open(path, encoding="utf-8") as f:
        return json.load(f)


def number(data):
    """A version number computed from the data: never 0 (nothing stored) nor 1 (up to date)."""
    return str(zlib.crc32(data) % 900000000 + 2)


# ---- venue data service -------------------------------------------------------------------

def target(code, obj):
    attributes = [{"1_req_key": k, "2_opt_value": urllib.parse.quote_plus(str(v))}
                  for k, v in obj.items() if k != "logo"]
    return {"1_req_id": str(obj["id"]), "3_req_code": code,
            "2_rep_dictionaries": [{"1_req_key": "en", "2_rep_attributes": attributes}]}


def targets(venue):
    out = [target("category", c) for c in venue.get("categories", [])]
    out += [target("mapname", m) for m in venue.get("maps", [])]
    out += [target("place", p) for p in venue.get("places", [])]
    out += [target("service", s) for s in venue.get("services", [])]
    if "venueInfo" in venue:
        out.append(target("venueInfo", venue["venueInfo"]))
    return out


def ipc(query):
    obj = dict(part.split("=", 1) for part in query.get("obj", [""])[0].split("*") if "=" in part)
    if obj.get("command") == "login":
        token = secrets.token_hex(8)
        TOKENS.add(token)
        return 200, "text/plain", token
    if obj.get("command") != "Read_target" or obj.get("user") not in TOKENS:
        return 403, "application/json", json.dumps({"error": "not logged in"})
    venue = load("venue.json", {})
    if obj.get("code") == "RealTimeSynchronization":
        all_targets = targets(venue)
        current = number(json.dumps(all_targets, sort_keys=True).encode())
        m = re.search(r'"versionArray":\[[^,]*,([^,\]]*)', obj.get("version", ""))
        version = "1" if m and m.group(1) == current else current
        return 200, "application/json", json.dumps(
            {"List": [{"version": [0, version, 0, 0]}, {}, {"List_target": all_targets}, {}, {}]})
    return 200, "application/json", json.dumps(
        {"List": [t for t in targets(venue) if t["3_req_code"] == obj.get("code")]})


def logos():
    """(place id, image bytes) of every place with a logo in images/."""
    out = []
    for place in load("venue.json", {}).get("places", []):
        if place.get("logo"):
            with open(os.path.join(CONTENT, "images", place["logo"]), "rb") as f:
                out.append((str(place["id"]), f.read()))
    return out


def zip_name():
    return "base" + number(b"".join(i.encode() + data for i, data in logos())) + ".zip"


def images_zip(pnm):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w") as z:
        for place_id, data in logos():
            z.writestr(zipfile.ZipInfo(pnm + "_" + place_id + ".png", (2020, 1, 1, 0, 0, 0)), data)
    return buf.getvalue()


# ---- maps: the readable floor text written out as .mnm records ----------------------------

MNM = {  # the payload of each record, token by token (MNMParser reads them in this order)
    "size": "S S", "np": "U F F LIST", "nl": "U U F",
    "lg": "U F F F F STOPS", "rg": "U F F F STOPS",
    "cr": "U F F F F F F MAT", "cpp": "U U MAT", "cp": "U PTS MAT",
    "rc": "F F F F F F MAT FILL STROKE", "ln": "F F F F MAT F RGBA U U",
    "pl": "PTS MAT F RGBA U U", "po": "PTS MAT FILL STROKE", "pa": "U MAT FILL STROKE",
    "ci": "F F F MAT FILL STROKE", "tx": "U F F MAT RGBA F U",
}


def utf(s):
    data = s.encode("utf-8")
    return struct.pack(">H", len(data)) + data


def rgba(token):
    h = token.lstrip("#")
    h = h + "ff" if len(h) == 6 else h
    return struct.pack(">4h", *(int(h[i:i + 2], 16) for i in range(0, 8, 2)))


def record(line):
    """A line "tag token..." as one record. MAT is "-" or "a,b,c,d,e,f"; RGBA is #rrggbb[aa];
    FILL is a colour or a gradient id; STROKE is a width, then colour, cap and join when the width
    is above 0; PTS is "x,y;x,y;..."; LIST and STOPS ("offset:colour") take the rest of the line."""
    tokens = shlex.split(line)
    tag, rest = tokens[0], tokens[1:]
    out = utf(tag)
    for kind in MNM[tag].split():
        if kind in ("LIST", "STOPS"):
            out += struct.pack(">h", len(rest))
            if kind == "LIST":
                out += b"".join(utf(t) for t in rest)
            else:
                stops = [t.split(":") for t in rest]
                out += b"".join(struct.pack(">f", float(o)) for o, _ in stops)
                out += b"".join(rgba(c) for _, c in stops)
            rest = []
            continue
        t = rest.pop(0)
        if kind == "U":
            out += utf(t)
        elif kind == "S":
            out += struct.pack(">h", int(t))
        elif kind == "F":
            out += struct.pack(">f", float(t))
        elif kind == "RGBA":
            out += rgba(t)
        elif kind == "MAT":
            out += b"\0" if t == "-" else b"\1" + struct.pack(">6f", *map(float, t.split(",")))
        elif kind == "FILL":
            out += utf("null") + rgba(t) if t.startswith("#") else utf(t)
        elif kind == "STROKE":
            out += struct.pack(">f", float(t))
            if float(t) > 0:
                out += rgba(rest.pop(0)) + utf(rest.pop(0)) + utf(rest.pop(0))
        elif kind == "PTS":
            values = [float(v) for p in t.split(";") for v in p.split(",")]
            out += struct.pack(">i", len(values)) + struct.pack(">%df" % len(values), *values)
    return out


def floor_text(name):
    path = os.path.join(CONTENT, "floors", os.path.basename(name) + ".txt")
    if not os.path.exists(path):
        return None
    with open(path, "rb") as f:
        return f.read()


def mnm(text):
    lines = [l.strip() for l in text.decode("utf-8").splitlines()]
    return b"".join(record(l) for l in lines if l and not l.startswith("#"))


def map_file(name):
    """/maps/<file><version>.mnm: the floor whose current version the name ends with."""
    for floor in os.listdir(os.path.join(CONTENT, "floors")):
        f = floor[:-4]
        text = floor_text(f)
        if name == f + number(text):
            return mnm(text)
    return None


# ---- feeds --------------------------------------------------------------------------------

def image_url(host, name):
    return "http://%s/images/%s" % (host, name)


def items_xml(items, host):
    fields = ("id", "name", "description", "image", "startDate", "startTime", "endDate", "endTime")
    out = ["<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>"]
    for item in items:
        item = dict(item, image=image_url(host, item["image"])) if item.get("image") else item
        out.append("<item>" + "".join("<%s>%s</%s>" % (k, escape(str(item[k])), k)
                                      for k in fields if k in item) + "</item>")
    return "\n".join(out + ["</items>"])


def adverts(host):
    return json.dumps({"adverts": [{"typeId": a["typeId"], "typeName": a["typeName"],
                                    "imageUrl": image_url(host, a["image"]), "linkUrl": a["link"]}
                                   for a in load("feeds.json", {}).get("adverts", [])]})


def schedule(host):
    out = ["<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<schedule>"]
    for film in load("schedule.json", []):
        out.append('<event code="%d"><title>%s</title><rating>%s</rating><runTime>%d</runTime>'
                   '<image>%s</image>' % (film["code"], escape(film["title"]), escape(film["rating"]),
                                          film["runTime"], image_url(host, film["poster"])))
        for run in film["runDates"]:
            out.append('<runDate date="%s">' % run["date"])
            out += ['<performance code="%d"><hall>%s</hall><time>%s</time></performance>'
                    % (p["code"], escape(p["hall"]), p["time"]) for p in run["performances"]]
            out.append("</runDate>")
        out.append("</event>")
    return "\n".join(out + ["</schedule>"])


def flights(number_asked):
    out = ['<?xml version="1.0" encoding="utf-8"?>\n<ArrayOfFlightStatus xmlns="http://www.dia.ae/">']
    for flight in load("flights.json", []):
        if flight["flightNumber"] == number_asked:
            out.append("<FlightStatusByNumber>" + "".join(
                "<%s>%s</%s>" % (k, escape(str(v)), k) for k, v in flight.items()) + "</FlightStatusByNumber>")
    return "\n".join(out + ["</ArrayOfFlightStatus>"])


# ---- dispatch -----------------------------------------------------------------------------

def reply(path, query, host):
    q = lambda k: query.get(k, [""])[0]
    if path == "/ipc.ashx":
        return ipc(query)
    if path == "/zipDiff.ashx":
        return 200, "text/plain", zip_name()
    m = re.match(r"/zipContainer/zips([^/]+)/(.+)$", path)
    if m:
        return (200, "application/zip", images_zip(m.group(1))) if m.group(2) == zip_name() else None
    if path == "/mapHandler.ashx":
        text = floor_text(q("fileprefix"))
        return (200, "text/plain", q("fileprefix") + number(text)) if text is not None else None
    m = re.match(r"/maps/(.+)\.mnm$", path)
    if m:
        data = map_file(m.group(1))
        return (200, "application/octet-stream", data) if data is not None else None
    if path == "/" and q("feed") == "offers_events_feed" and q("type") in ("offers", "events"):
        return 200, "text/xml", items_xml(load("feeds.json", {}).get(q("type"), []), host)
    if path == "/feeds/json/advert.ashx":
        return 200, "application/json", adverts(host)
    if path == "/xmlapi.php" and q("f") == "schedule":
        return 200, "text/xml", schedule(host)
    if path.endswith("/GetFlightStatusByNumber"):
        return 200, "text/xml", flights(q("FlightNumber"))
    m = re.match(r"/images/([^/]+)$", path)
    if m and os.path.isfile(os.path.join(CONTENT, "images", m.group(1))):
        with open(os.path.join(CONTENT, "images", m.group(1)), "rb") as f:
            return 200, "image/png", f.read()
    return None


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    scheme = "http"

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        try:
            result = reply(url.path, urllib.parse.parse_qs(url.query), self.headers.get("Host", "localhost"))
        except Exception as e:  # a broken content file is the server's fault, not the client's
            result = 500, "text/plain", "error: %s" % e
        status, kind, body = result or (404, "text/plain", "not found")
        body = body.encode("utf-8") if isinstance(body, str) else body
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        sys.stderr.write("stand-in %s: %s\n" % (self.scheme, fmt % args))


class TlsHandler(Handler):
    scheme = "https"


if __name__ == "__main__":
    server = http.server.ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    tls = http.server.ThreadingHTTPServer(("127.0.0.1", TLS_PORT), TlsHandler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(os.path.dirname(os.path.abspath(__file__)), "tls", "stand-in.pem"))
    tls.socket = context.wrap_socket(tls.socket, server_side=True)
    threading.Thread(target=tls.serve_forever, daemon=True).start()
    print("stand-in server on 127.0.0.1:%d and :%d (TLS) with %s" % (PORT, TLS_PORT, CONTENT), flush=True)
    server.serve_forever()
