#!/usr/bin/env python3
"""Stand-in for the shop's backend server, which can't be had here.

Serves the endpoints that Utility.URL_* name, on localhost port 8765 (or the port given as the
first argument): POSTs of form fields answered with JSON ({"error": false, ...} or
{"error": true, "error_message": ...}), and a placeholder PNG for every image. Its state starts
from data.json beside this file and lives in memory while it runs.
Start: python3 stubs/server.py [port]
"""
import datetime
import json
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")) as f:
    DATA = json.load(f)


def png(width, height, rgb):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    rows = (b"\0" + bytes(rgb) * width) * height
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


IMAGE = png(64, 64, (0x60, 0x7D, 0x8B))


class Refused(Exception):
    pass


def user(form):
    for uid, record in DATA["users"].items():
        if record["token"] == form.get("token"):
            return uid
    raise Refused("Please sign in again")


def own_order(form):
    uid = user(form)
    order = DATA["orders"].get(form.get("unique_id"))
    if order is None or order["user"] != uid:
        raise Refused("Order not found")
    return order


def payment_types(supplier_view_uid):
    if supplier_view_uid not in DATA["suppliers"]:
        raise Refused("Supplier not found")
    return DATA["suppliers"][supplier_view_uid]["payment_types"]


def order_view(order):
    chosen = next(p for p in payment_types(order["supplier_view_uid"]) if p["id"] == order["payment_type_id"])
    reject = datetime.date.fromisoformat(order["created"]) + datetime.timedelta(days=order["reject_day"])
    return {"order": dict(order, payment_type=chosen["type"], payment_seller_note=chosen.get("note"),
                          bca_account_name=DATA["bca_account_name"], bca_account_number=DATA["bca_account_number"],
                          reject_date=reject.isoformat())}


def view_check_payment(form):
    return order_view(own_order(form))


def view_payment_type(form):
    user(form)
    return {"payment_types": payment_types(form.get("supplier_view_uid"))}


def change_payment(form):
    order = own_order(form)
    if order["change_payment_flag"] != 1:
        raise Refused("The payment of this order can't be changed")
    chosen = (int(form.get("payment_type", 0)), int(form.get("payment_type_type", 0)))
    if chosen not in [(p["id"], p["type"]) for p in payment_types(order["supplier_view_uid"])]:
        raise Refused("That payment type isn't offered for this order")
    order["payment_type_id"] = chosen[0]
    return order_view(order)


def add_bulk_cart(form):
    cart = DATA["users"][user(form)]["cart"]
    entries = json.loads(form.get("cart", "[]"))
    if not entries:
        raise Refused("The cart is empty")
    items = []
    for entry in entries:
        item = DATA["items"].get(entry.get("view_uid"))
        if item is None:
            raise Refused("Item not found")
        qty = entry.get("qty", 0)
        if qty < 1 or (qty > item.get("max_qty", 0) and item.get("app_use_quantity", 1) != 0):
            raise Refused("%s can't be added %s times" % (item["title"], qty))
        items.append(item)
    partners = {item.get("partner_view_uid") for item in items}
    if len(partners) > 1:
        raise Refused("Items of two partners can't share a cart")
    for entry in entries:
        cart[entry["view_uid"]] = cart.get(entry["view_uid"], 0) + entry["qty"]
    app = DATA["apps"][items[0]["app_view_uid"]]
    answer = {key: app[key] for key in ("province", "city", "district", "district_name")}
    answer["app_view_uid"] = items[0]["app_view_uid"]
    partner = partners.pop()
    if partner is not None:
        answer["partner_view_uid"] = partner
        answer["parent_view_uid"] = DATA["partners"][partner].get("parent_view_uid")
    return {"item": answer}


def view_app(form):
    # The catalogue is public: no token is needed to see it
    view_uid = form.get("view_uid")
    if view_uid not in DATA["apps"]:
        raise Refused("App not found")
    app = DATA["apps"][view_uid]
    components = [dict(component, items=[dict(DATA["items"][item], view_uid=item) for item in component["items"]])
                  for component in app["components"]]
    return {"app": dict(app, view_uid=view_uid, components=components)}


ROUTES = {
    "/app/view": view_app,
    "/item/add_bulk_cart": add_bulk_cart,
    "/cart/payment_type": view_payment_type,
    "/order/view_check_payment": view_check_payment,
    "/order/change_payment": change_payment,
}


class Handler(BaseHTTPRequestHandler):

    def do_POST(self):
        route = ROUTES.get(self.path)
        if route is None:
            return self.send_error(404)
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        form = {key: values[0] for key, values in parse_qs(body, keep_blank_values=True).items()}
        try:
            answer = dict(error=False, **route(form))
        except (Refused, ValueError) as e:
            answer = {"error": True, "error_message": str(e)}
        self.reply("application/json", json.dumps(answer).encode())

    def do_GET(self):
        if not self.path.startswith(("/image/item/", "/image/slider/")):
            return self.send_error(404)
        self.reply("image/png", IMAGE)

    def reply(self, kind, body):
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("localhost", port), Handler)
    print("stub backend on http://localhost:%d/" % port, flush=True)
    server.serve_forever()
