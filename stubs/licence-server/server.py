#!/usr/bin/env python3
"""Stand-in for the licence server that 002's SOAP client (ws.LicenseServerIF_Stub, SOAP 1.1
rpc/encoded) calls. It answers the account operations the paper tool uses and always refuses a
licence: createSublicenseVerbose and deallocateSublicense end in a SOAP fault.

    python3 stubs/licence-server/server.py [--port 8080] [--user developer] [--password secret]

Requests must carry the user and password (HTTP basic authentication, as the client sends them).
"""
import argparse
import base64
import http.server
import re
import xml.etree.ElementTree as ET

NS = "http://www.belravan.com/wsdl/LicenseService"
ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/"

# operation -> (member element, XML Schema type, value); user is filled in per request
ANSWERS = {
    "getMOTD": ("return", "string", "This licence server hands out no licences."),
    "getInfo": ("return", "string", "Licence server stand-in for {user}"),
    "getEmailAdress": ("email", "string", "{user}@localhost"),
    "getCreditBalance": ("return", "int", "0"),
    "getUserLevel": ("userlevelstring", "string", "consumer"),
}
REFUSALS = {
    "createSublicenseVerbose": "No licence is available for this account",
    "deallocateSublicense": "This server has handed out no licence to return",
}


def envelope(body):
    return ('<?xml version="1.0" encoding="UTF-8"?>'
            '<env:Envelope xmlns:env="%s" xmlns:xsd="http://www.w3.org/2001/XMLSchema"'
            ' xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"'
            ' xmlns:enc="http://schemas.xmlsoap.org/soap/encoding/" xmlns:ns0="%s"'
            ' env:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/">'
            '<env:Body>%s</env:Body></env:Envelope>' % (ENVELOPE, NS, body)).encode()


def fault(message):
    return envelope("<env:Fault><faultcode>env:Server</faultcode><faultstring>%s</faultstring></env:Fault>"
                    % message)


class Handler(http.server.BaseHTTPRequestHandler):
    def reply(self, status, data):
        self.send_response(status)
        self.send_header("Content-Type", "text/xml; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        data = self.rfile.read(int(self.headers.get("Content-Length", "0")))
        expected = "Basic " + base64.b64encode(
            ("%s:%s" % (self.server.user, self.server.password)).encode()).decode()
        if self.headers.get("Authorization") != expected:
            self.send_response(401)
            self.send_header("WWW-Authenticate", 'Basic realm="licence server"')
            self.send_header("Content-Length", "0")
            self.end_headers()
            return
        body = ET.fromstring(data).find("{%s}Body" % ENVELOPE)
        operation = re.sub(r"^\{.*\}", "", body[0].tag) if body is not None and len(body) else ""
        if operation in ANSWERS:
            member, kind, value = ANSWERS[operation]
            value = value.format(user=self.server.user)
            self.reply(200, envelope('<ns0:%sResponse><%s xsi:type="xsd:%s">%s</%s></ns0:%sResponse>'
                                     % (operation, member, kind, value, member, operation)))
        else:
            self.reply(500, fault(REFUSALS.get(operation, "Unknown operation " + operation)))


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--user", default="developer")
    parser.add_argument("--password", default="secret")
    args = parser.parse_args()
    server = http.server.ThreadingHTTPServer(("localhost", args.port), Handler)
    server.user, server.password = args.user, args.password
    server.serve_forever()


if __name__ == "__main__":
    main()
