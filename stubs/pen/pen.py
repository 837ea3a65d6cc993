#!/usr/bin/env python3
"""Stand-in pen: attaches, shows and feeds pens that 014's penComm reads.

A pen is a folder named by its id in hexadecimal inside the pens folder, which the workbench
gets as the system property com.belravan.sdk.lib.pens (start.py --pens DIR). The folder holds
pen.properties (majorType, softwareRev, softwareSvnRev, state), the installed penlets (.jar)
and paper products (.afd) under penlets/, and the pen's debug log debug.log.

    pen.py attach PENS ID [--type N] [--firmware REV] [--svn REV] [--state STATE]
    pen.py detach PENS ID
    pen.py log PENS ID LINE...   the pen's runtime writes these lines to its debug log
    pen.py show PENS
"""
import argparse
import os
import shutil
import sys


def folder(pens, pen_id):
    return os.path.join(pens, "%x" % int(pen_id, 16))


def attach(args):
    path = folder(args.pens, args.id)
    os.makedirs(os.path.join(path, "penlets"), exist_ok=True)
    with open(os.path.join(path, "pen.properties"), "w") as f:
        f.write("majorType=%d\nsoftwareRev=%s\nsoftwareSvnRev=%s\nstate=%s\n"
                % (args.type, args.firmware, args.svn, args.state))
    open(os.path.join(path, "debug.log"), "a").close()


def detach(args):
    shutil.rmtree(folder(args.pens, args.id))


def log(args):
    with open(os.path.join(folder(args.pens, args.id), "debug.log"), "a") as f:
        for line in args.lines:
            f.write(line + "\n")


def show(args):
    for name in sorted(os.listdir(args.pens)):
        path = os.path.join(args.pens, name)
        if not os.path.isfile(os.path.join(path, "pen.properties")):
            continue
        with open(os.path.join(path, "pen.properties")) as f:
            properties = dict(line.rstrip("\n").split("=", 1) for line in f if "=" in line)
        print("0x%s %s firmware %s (%s)" % (name, properties.get("state", ""), properties.get("softwareRev", ""),
                                             properties.get("softwareSvnRev", "")))
        penlets = os.path.join(path, "penlets")
        for item in sorted(os.listdir(penlets)) if os.path.isdir(penlets) else []:
            print("  " + item)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    commands = parser.add_subparsers(dest="command", required=True)
    p = commands.add_parser("attach")
    p.add_argument("pens")
    p.add_argument("id", help="pen id in hexadecimal")
    p.add_argument("--type", type=int, default=1, help="major type; -1 is an emulator")
    p.add_argument("--firmware", default="PEN-REL-20500", help="software revision; its third field 20500 is 2.5")
    p.add_argument("--svn", default="1")
    p.add_argument("--state", default="Connected")
    p.set_defaults(run=attach)
    p = commands.add_parser("detach")
    p.add_argument("pens")
    p.add_argument("id")
    p.set_defaults(run=detach)
    p = commands.add_parser("log")
    p.add_argument("pens")
    p.add_argument("id")
    p.add_argument("lines", nargs="+")
    p.set_defaults(run=log)
    p = commands.add_parser("show")
    p.add_argument("pens")
    p.set_defaults(run=show)
    args = parser.parse_args()
    os.makedirs(args.pens, exist_ok=True)
    args.run(args)


if __name__ == "__main__":
    sys.exit(main())
