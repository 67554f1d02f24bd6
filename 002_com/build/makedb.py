"""Builds the database assets the app copies on first open from the readable SQL beside them:
FinExmMobileDB_V5_1.db from schema.sql, FinExmDemoDB_V5_1.db from schema.sql and demo-data.sql."""
import os
import sqlite3
import sys

src, out = sys.argv[1], sys.argv[2]


def build(name, scripts):
    path = os.path.join(out, name)
    if os.path.exists(path):
        os.remove(path)
    con = sqlite3.connect(path)
    for script in scripts:
        with open(os.path.join(src, script), encoding="utf-8") as f:
            con.executescript(f.read())
    con.commit()
    con.close()


if os.path.exists(os.path.join(src, "schema.sql")):
    build("FinExmMobileDB_V5_1.db", ["schema.sql"])
    demo = ["schema.sql"] + (["demo-data.sql"] if os.path.exists(os.path.join(src, "demo-data.sql")) else [])
    build("FinExmDemoDB_V5_1.db", demo)
