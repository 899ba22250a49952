#!/usr/bin/env python3
"""Stand-in for the typhoon data server (http://typhoon-api.example:80/api/jutf8Dx.jsp), which
cannot be reached here. Python 3 standard library only; its data lies in data.json beside it.

A request carries ?data=<url-encoded JSON> with "Method" and "Param" (GET or POST). Every answer is
computed from data.json and the request: nearest cities, distances to the typhoon, alarms, searches,
years, lists and layer pictures. Replies are {"Ret":1,"returnData":"<JSON text>"} or
{"Ret":0,"ErrInfo":"..."}. It also serves the layer PNGs it draws, the update APK and AppStat.do.

Run: python3 server.py [port] [tls-dir]   (default 80; with a tls-dir holding cert.pem and key.pem
it answers HTTPS on 443 too, as the app's version check asks)
"""
import datetime
import io
import json
import math
import os
import ssl
import struct
import sys
import threading
import urllib.parse
import zipfile
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "data.json"), encoding="utf-8"))
BASE_URL = "http://typhoon-api.example:80"
CITIES = {c["cityid"]: c for c in DATA["cities"]}
TYPHOONS = {t["tyid"]: t for t in DATA["typhoons"]}
EFFECT_KM = 500  # a city within this distance of a track or forecast point is an effect city
ALARM_KM = [(4, 200), (3, 350), (2, 500), (1, 700)]  # alarm grade by distance to the typhoon
GRADE_NAMES = ["蓝色", "黄色", "橙色", "红色"]
WEEK = ["周一", "周二", "周三", "周四", "周五", "周六", "周日"]
LAYERS = {  # layer type: colour, bounds (latfrom, latto, lonfrom, lonto), frames
    "satellite": ((200, 200, 200), (5.0, 35.0, 100.0, 135.0), 4),
    "radar": ((0, 170, 255), (19.0, 26.0, 110.0, 118.0), 4),
    "r01h": ((80, 200, 120), (18.0, 27.0, 108.0, 120.0), 1),
    "r03h": ((40, 160, 90), (18.0, 27.0, 108.0, 120.0), 1),
    "r24h": ((0, 110, 60), (18.0, 27.0, 108.0, 120.0), 1),
    "wind": ((240, 150, 40), (15.0, 30.0, 105.0, 125.0), 1),
    "wind10": ((220, 90, 30), (15.0, 30.0, 105.0, 125.0), 1),
}


class BadParam(Exception):
    pass


def distance_km(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(a))


def number(param, key):
    try:
        return float(param[key])
    except (KeyError, TypeError, ValueError):
        raise BadParam("参数错误: " + key)


def nearest_city(lat, lon):
    return min(DATA["cities"], key=lambda c: distance_km(lat, lon, c["lat"], c["lon"]))


def active_typhoon():
    return next((t for t in DATA["typhoons"] if t["active"]), None)


def grade_name(wind):
    levels = [(51, "超强台风"), (41.5, "强台风"), (32.7, "台风"), (24.5, "强热带风暴"), (17.2, "热带风暴")]
    return next((name for speed, name in levels if wind >= speed), "热带低压")


def beaufort(wind):
    limits = [0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7, 37.0, 41.5, 46.2, 51.0, 56.1]
    return sum(1 for limit in limits if wind >= limit)


def typhoon_alarm(city):
    """(grade, km) of the active typhoon's alarm for the city; grade 0 when none."""
    typhoon = active_typhoon()
    if typhoon is None:
        return 0, None
    last = typhoon["points"][-1]
    km = distance_km(city["lat"], city["lon"], last["lat"], last["lon"])
    return next((grade for grade, radius in ALARM_KM if km <= radius), 0), km


def alarm_icons(city):
    icons = []
    grade, _ = typhoon_alarm(city)
    if grade:
        icons.append({"icon": "typhoon%d" % grade, "name": "台风%s预警" % GRADE_NAMES[grade - 1]})
    rain = float(city["24hRain"])
    if rain >= 50:
        icons.append({"icon": "rain2" if rain >= 100 else "rain1", "name": "暴雨%s预警" % ("红色" if rain >= 100 else "黄色")})
    return icons


def city_info(city):
    return {"cityid": city["cityid"], "cityName": city["cityName"], "ws": city["ws"], "wd": city["wd"],
            "1hRain": city["1hRain"], "24hRain": city["24hRain"], "alarmList": alarm_icons(city)}


def path_point(typhoon, p):
    wind = float(p["wind"])
    stype = 1 + sum(1 for speed in (17.2, 24.5, 32.7, 41.5, 51) if wind >= speed)
    colours = ["00D5CB", "FCFA00", "FDAE0D", "FB3B00", "FC0F9C", "C000FF"]
    point = {"stype": stype, "showdate": p["showdate"], "sdate": p["sdate"], "lat": p["lat"], "lon": p["lon"],
             "airp": p["airp"], "wind": p["wind"], "tyname": typhoon["tyname"], "tyid": typhoon["tyid"],
             "grade": "%s(%d级)" % (grade_name(wind), beaufort(wind)), "lcolor": colours[stype - 1]}
    point.update(radii(wind))
    return point


def radii(wind):
    seven = int(max(0, wind - 15) * 9)
    return {"smallradii": seven, "bigradii": int(max(0, wind - 24) * 5), "sevenradii_ne": seven,
            "sevenradii_se": int(seven * 0.9), "sevenradii_sw": int(seven * 0.8), "sevenradii_nw": int(seven * 0.85)}


def parse_time(sdate):
    return datetime.datetime.strptime(sdate, "%Y-%m-%d %H")


def forecast_points(typhoon):
    """Each agency's forecast track, hours after the latest point, as TyphoonPathForecastPoint."""
    last = typhoon["points"][-1]
    start = parse_time(last["sdate"])
    result = {}
    for key, rows in typhoon["forecasts"].items():
        points = []
        for hours, lat, lon in [[0, last["lat"], last["lon"]]] + rows:
            when = start + datetime.timedelta(hours=hours)
            wind = max(15.0, float(last["wind"]) - hours * 0.4)
            points.append({"showdate": "%d日%02d时" % (when.day, when.hour), "sdate": when.strftime("%Y-%m-%d %H"),
                           "lat": lat, "lon": lon, "airp": str(int(float(last["airp"]) + hours * 0.5)),
                           "wind": str(int(wind)), "tyname": typhoon["tyname"], "tyid": typhoon["tyid"],
                           "grade": "%s(%d级)" % (grade_name(wind), beaufort(wind)), "lcolor": "FF5A5A"})
        result[key] = points
    return result


def circle(lat, lon, km_by_quadrant):
    """36 points around (lat, lon), at the radius of each quadrant (ne, se, sw, nw)."""
    points = []
    for step in range(36):
        bearing = step * 10
        km = km_by_quadrant[min(3, bearing // 90)]
        dlat = km * math.cos(math.radians(bearing)) / 111.0
        dlon = km * math.sin(math.radians(bearing)) / (111.0 * math.cos(math.radians(lat)))
        points.append({"lat": round(lat + dlat, 3), "lon": round(lon + dlon, 3)})
    return points


def typhoon_info(typhoon, lat, lon):
    last = typhoon["points"][-1]
    km = distance_km(lat, lon, last["lat"], last["lon"])
    city = nearest_city(lat, lon)
    wind = float(last["wind"])
    return ("第%s号 %s(%s)中心风力%d级(%s米/秒)，中心气压%s百帕，%s位于北纬%.1f度、东经%.1f度，距离%s约%d公里"
            % (typhoon["tyid"][-2:], typhoon["tyname"], grade_name(wind), beaufort(wind), last["wind"], last["airp"],
               last["showdate"], last["lat"], last["lon"], city["cityName"], km))


def typhoon_path(param):
    tyid = param.get("tyid") or ""
    lat, lon = number(param, "lat"), number(param, "lon")
    typhoon = TYPHOONS.get(tyid) if tyid else active_typhoon()
    if tyid and typhoon is None:
        raise BadParam("台风不存在: " + tyid)
    city = nearest_city(lat, lon)
    path = {"tyid": "", "tyinfo": "目前没有活动台风", "uptime": "", "renSay": "", "androidMapVer": DATA["androidMapVer"],
            "sevenRadColor": "#33FFD700", "tenRadColor": "#33FF8C00", "twelveRadColor": "#33FF0000",
            "currcity": city_info(city), "list0": [], "citylist": [],
            "alarmList": alarm_icons(city)}
    if typhoon is None:
        return path
    points = typhoon["points"]
    last = points[-1]
    forecasts = forecast_points(typhoon)
    track = points + forecasts.get("listBABJ0", [])
    effect = [c for c in DATA["cities"]
              if min(distance_km(c["lat"], c["lon"], p["lat"], p["lon"]) for p in track) <= EFFECT_KM]
    wind = float(last["wind"])
    r = radii(wind)
    seven = [r["sevenradii_ne"], r["sevenradii_se"], r["sevenradii_sw"], r["sevenradii_nw"]]
    path.update({
        "tyid": typhoon["tyid"], "typhoonName0": typhoon["tyname"], "uptime": last["sdate"],
        "tyinfo": typhoon_info(typhoon, lat, lon),
        "list0": [path_point(typhoon, p) for p in reversed(points)],  # the current position first
        "citylist": [{"cityid": c["cityid"], "cityName": c["cityName"], "lat": c["lat"], "lon": c["lon"],
                      "isFlash": 1 if typhoon_alarm(c)[0] >= 3 else 0,
                      "icon": (alarm_icons(c) or [{"icon": ""}])[0]["icon"]} for c in effect],
    })
    path.update(forecasts)
    if typhoon["active"]:
        path["listSevenRad0"] = circle(last["lat"], last["lon"], seven)
        path["listTenRad0"] = circle(last["lat"], last["lon"], [r["bigradii"]] * 4)
        path["listSevenRadTips0"] = [dict(circle(last["lat"], last["lon"], seven)[4], msg="7级风圈")]
        path["listTenRadTips0"] = [dict(circle(last["lat"], last["lon"], [r["bigradii"]] * 4)[4], msg="10级风圈")]
    return path


def day_list(city):
    today = datetime.date.today()
    days = []
    for i, f in enumerate(city["forecast"]):
        day = today + datetime.timedelta(days=i)
        days.append({"date": "%d月%d日" % (day.month, day.day), "week": WEEK[day.weekday()], "wtype": f["wtype"],
                     "desc": f["desc"], "maxT": f["maxT"], "minT": f["minT"]})
    return days


def location_city(param):
    lat, lon = number(param, "lat"), number(param, "lon")
    city = nearest_city(lat, lon)
    typhoon = active_typhoon()
    grade, km = typhoon_alarm(city)
    now = datetime.datetime.now()
    hours = [(now + datetime.timedelta(hours=3 * i)).strftime("%H时") for i in range(8)]
    boost = 0 if km is None else max(0.0, (800 - km) / 100.0)
    rain_per_3h = float(city["24hRain"]) / 8
    return {
        "tyid": typhoon["tyid"] if typhoon else "", "uptime": now.strftime("%Y-%m-%d %H:%M"),
        "tyinfo": typhoon_info(typhoon, lat, lon) if typhoon else "目前没有活动台风",
        "newInfo": ("台风「%s」距离%s约%d公里" % (typhoon["tyname"], city["cityName"], km)) if typhoon else "目前没有活动台风",
        "guide": DATA["guide"]["state%dShow" % grade] if grade else "", "guideUrl": "",
        "currcity": city_info(city),
        "alarmList": alarm_icons(city), "forelist": day_list(city),
        "windList": [{"time": h, "value": int(city["wind"] + boost * (1 + i % 3) / 2)} for i, h in enumerate(hours)],
        "rainList": [{"time": h, "value": round(rain_per_3h * (1 + boost * (i % 2)), 1)} for i, h in enumerate(hours)],
    }


def city_by_id(param):
    city = CITIES.get(param.get("cityid") or "")
    if city is None:
        raise BadParam("无效城市id")
    return city


def city_forecast(param):
    city = city_by_id(param)
    return {"cityid": city["cityid"], "cityName": city["cityName"], "wnowType": city["wnowType"],
            "wnowIcon": city["wnowIcon"], "wwCN": city["wd"] + city["ws"], "wg": city["ws"], "wf": city["wd"],
            "t": city["t"], "rh": city["rh"], "v": city["v"], "pa": city["pa"], "r24h": city["24hRain"],
            "currTime": datetime.datetime.now().strftime("%H:%M"), "forelist": day_list(city),
            "alarmList": alarm_icons(city)}


def guide(param):
    city = city_by_id(param)
    grade, _ = typhoon_alarm(city)
    answer = {"cityid": city["cityid"], "cityName": city["cityName"]}
    for k in range(1, 5):
        answer["state%d" % k] = 1 if grade >= k else 0
        answer["state%dShow" % k] = DATA["guide"]["state%dShow" % k]
    return answer


def change_city(param):
    key = urllib.parse.unquote_plus(param.get("key") or "").strip()
    if key:
        found = [c for c in DATA["cities"] if key in c["cityName"]]
    else:
        found = [CITIES[cid] for cid in DATA["defaultCities"]]
    return {"citylist": [{"cityid": c["cityid"], "cityname": c["cityName"], "lat": c["lat"], "lon": c["lon"]}
                         for c in found]}


def alarms(param):
    result = []
    for city in DATA["cities"]:
        grade, _ = typhoon_alarm(city)
        if grade:
            result.append({"cityid": city["cityid"], "lat": city["lat"], "lon": city["lon"],
                           "icon": "typhoon%d" % grade, "grade": grade})
    return {"alarmlist": result}


def add_layer(param):
    city_by_id(param)
    kind = param.get("layerType") or ""
    if kind not in LAYERS:
        raise BadParam("无效图层: " + kind)
    _, (latfrom, latto, lonfrom, lonto), frames = LAYERS[kind]
    sdate = param.get("sdate") or ""
    try:
        end = parse_time(sdate)
    except ValueError:
        end = datetime.datetime.now().replace(minute=0, second=0, microsecond=0)
    times = [(end - datetime.timedelta(hours=frames - 1 - i)).strftime("%Y%m%d%H") for i in range(frames)]
    pic = lambda t: "%s/layer/%s/%s.png" % (BASE_URL, kind, t)
    answer = {"layerPic": pic(times[-1]), "colorPic": "%s/layer/%s/legend.png" % (BASE_URL, kind),
              "dataTime": times[-1], "latfrom": latfrom, "latto": latto, "lonfrom": lonfrom, "lonto": lonto,
              "trans": 60}
    if frames > 1:
        answer["picList"] = [{"time": t, "pic": pic(t)} for t in times]
    return answer


def push_info(param):
    cityid = param.get("cityid") or ""
    try:
        max_id = int(param.get("maxId") or 0)
    except ValueError:
        raise BadParam("参数错误: maxId")
    messages = [m for m in DATA["pushMessages"] if m["id"] > max_id and m["cityid"] in (cityid, "all")]
    return {"cityid": cityid, "maxId": str(max([m["id"] for m in messages] + [max_id])),
            "newMessageCount": len(messages), "messageList": [{"con": m["con"]} for m in messages]}


def version_tuple(text):
    try:
        return tuple(int(x) for x in str(text).split("."))
    except ValueError:
        raise BadParam("参数错误: version")


def version_info(param):
    latest = DATA["version"]
    isnew = version_tuple(latest["latest"]) > version_tuple(param.get("version") or "0")
    return {"isnew": 1 if isnew else 0, "version": latest["latest"], "info": latest["info"],
            "downurl": "%s/download/%s" % (BASE_URL, latest["apk"])}


def year_list(param):
    years = sorted({t["year"] for t in DATA["typhoons"]}, reverse=True)
    if param.get("eyear"):
        years = [y for y in years if y <= int(number(param, "eyear"))]
    return [{"year": y, "ylist": [{"tyid": t["tyid"], "tyname": t["tyname"]}
                                  for t in sorted(DATA["typhoons"], key=lambda t: t["tyid"], reverse=True)
                                  if t["year"] == y]} for y in years]


METHODS = {
    "typhoonIphone1GetListV2": year_list,
    "typhoonIphone1GetTyphoonPathV2": typhoon_path,
    "typhoonIphone1GetLocationCityV2": location_city,
    "typhoonIphone1GetTyphoonCityFore": city_forecast,
    "typhoonIphone1GetGuide": guide,
    "typhoonIphone1GetChangeCity": change_city,
    "typhoonIphone1GetAlarm": alarms,
    "typhoonIphone1GetAddLayerV2": add_layer,
    "typhoonIphone1GetPushInfoAndroid": push_info,
    "typhoonIphone1GetVersionInfo": version_info,
}


def png(width, height, rgba):
    rows = b"".join(b"\x00" + bytes(rgba) * width for _ in range(height))
    chunk = lambda kind, body: struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def layer_png(kind, name):
    """A plain picture in the layer's colour; each frame time has its own shade."""
    if kind not in LAYERS:
        return None
    colour = LAYERS[kind][0]
    if name == "legend":
        return png(32, 8, colour + (255,))
    try:
        hour = int(name[-2:])
    except ValueError:
        return None
    shade = 0.6 + 0.4 * (hour % 4) / 3
    return png(64, 64, tuple(int(c * shade) for c in colour) + (150,))


def apk(name):
    if name != DATA["version"]["apk"]:
        return None
    out = io.BytesIO()
    with zipfile.ZipFile(out, "w") as z:
        z.writestr("version.txt", DATA["version"]["latest"])
    return out.getvalue()


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, kind="application/json; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def answer(self, ret):
        self.reply(200, json.dumps(ret, ensure_ascii=False).encode("utf-8"))

    def handle_request(self):
        url = urllib.parse.urlparse(self.path)
        parts = url.path.strip("/").split("/")
        if url.path == "/api/AppStat.do":
            return self.answer({"Ret": 1, "returnData": ""})
        if len(parts) == 3 and parts[0] == "layer" and parts[2].endswith(".png"):
            body = layer_png(parts[1], parts[2][:-4])
            return self.reply(200, body, "image/png") if body else self.reply(404, b"")
        if len(parts) == 2 and parts[0] == "download":
            body = apk(parts[1])
            return self.reply(200, body, "application/vnd.android.package-archive") if body else self.reply(404, b"")
        if url.path != "/api/jutf8Dx.jsp":
            return self.reply(404, b"")
        try:
            request = json.loads(urllib.parse.parse_qs(url.query).get("data", [""])[0])
            method = METHODS.get(request.get("Method"))
            if method is None:
                return self.answer({"Ret": 0, "ErrInfo": "未知方法: %s" % request.get("Method")})
            result = method(request.get("Param") or {})
        except BadParam as e:
            return self.answer({"Ret": 0, "ErrInfo": str(e)})
        except (ValueError, AttributeError):
            return self.answer({"Ret": 0, "ErrInfo": "请求格式错误"})
        self.answer({"Ret": 1, "returnData": json.dumps(result, ensure_ascii=False)})

    do_GET = handle_request
    do_POST = handle_request

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    if len(sys.argv) > 2:
        secure = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(os.path.join(sys.argv[2], "cert.pem"), os.path.join(sys.argv[2], "key.pem"))
        secure.socket = context.wrap_socket(secure.socket, server_side=True)
        threading.Thread(target=secure.serve_forever, daemon=True).start()
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
