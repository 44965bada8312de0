#!/usr/bin/env python3
"""Builds src/main/assets/memo_db.db, the dictionary the app copies at its first start, from
stubs/server/seed/words.tsv (the words the replacement server knows too). Run from the project's root."""
import os, sqlite3

DB = "src/main/assets/memo_db.db"
if os.path.exists(DB):
    os.remove(DB)
con = sqlite3.connect(DB)
con.execute("CREATE TABLE basedictword (id INTEGER PRIMARY KEY AUTOINCREMENT, wordid INTEGER, word TEXT,"
            " usphonetics TEXT, ukphonetics TEXT, description TEXT, sample TEXT)")
with open("stubs/server/seed/words.tsv", encoding="utf-8") as f:
    rows = [line.rstrip("\n").split("\t") for line in f if line.strip() and not line.startswith("#")]
con.executemany("INSERT INTO basedictword (wordid, word, usphonetics, ukphonetics, description, sample)"
                " VALUES (?, ?, ?, ?, ?, ?)", [(int(r[0]), r[1], r[2], r[3], r[4], r[5]) for r in rows])
con.commit()
con.close()
print("%s: %d words" % (DB, len(rows)))
