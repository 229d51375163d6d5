#!/usr/bin/env python3
"""Stands in for the school's server, which can't be had here: a small working replacement.

Usage: python3 stubs/school_server.py stubs/school.json [port]   (port 8089 when none)
It listens on 127.0.0.1 and takes requests in proxy form (the whole URL in the request line), so the
app reaches it through the JVM's http.proxyHost/http.proxyPort with its own URLs. It answers each
call by filtering the records of the JSON file with the query's parameters.
"""
import calendar, datetime, json, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

school = {}


def content_access(schema, q):
    return {"StatusCode": "200", "ContentOwner": [
        {"chapterId": a["chapterId"], "chapterTopic": a["chapterTopic"]} for a in schema.get("access", [])
        if [a["sectionId"], a["subjectId"], a["contentType"]] == [q.get("sectionId"), q.get("subjectId"), q.get("contentType")]]}


def chapter_topics(schema, q):
    owners = (q.get("contentOwner") or "").split(",")
    return {"StatusCode": "200", "Chaptertopics": [
        {"chapterId": c["chapterId"], "chapterName": c["chapterName"], "topics": c["topics"]} for c in schema.get("chapters", [])
        if [c["classId"], c["subjectId"], c["contentType"]] == [q.get("classId"), q.get("subjectId"), q.get("contentType")]
        and c["contentOwner"] in owners]}


def student_tests(schema, q):
    months = {}
    students = [s for s in schema.get("students", []) if [s["studentId"], s["branchId"]] == [q.get("studentId"), q.get("branchId")]]
    for t in schema.get("tests", []) if students else []:
        if t["studentId"] == q.get("studentId"):
            start = datetime.datetime.strptime(t["testStartDate"], "%Y-%m-%d %H:%M:%S")
            months.setdefault((start.year, start.month), []).append({k: v for k, v in t.items() if k != "studentId"})
    if not months:
        return {"StatusCode": "204", "StudentTest": []}
    return {"StatusCode": "200", "StudentTest": [
        {"monthId": str(m), "monthName": calendar.month_name[m], "tests": months[(y, m)]} for y, m in sorted(months)]}


def date_and_time(schema, q):
    return {"dateTime": datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")}


CALLS = {"/contentAccessBySection": content_access, "/getChapterTopicsBySubId": chapter_topics,
         "/getStudentTests": student_tests, "/getDateAndTime": date_and_time}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        call = CALLS.get(url.path)
        body = json.dumps(call(school.get(q.get("schemaName"), {}), q)).encode() if call else b'{"StatusCode":"404"}'
        self.send_response(200 if call else 404)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    school = json.load(open(sys.argv[1]))
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8089
    print("school server on 127.0.0.1:%d" % port, flush=True)
    HTTPServer(("127.0.0.1", port), Handler).serve_forever()
