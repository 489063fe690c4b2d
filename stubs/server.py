#!/usr/bin/env python3
"""Stand-in for the participants API server (can't be had here): the paths of api/RemoteService.kt,
state in memory, loaded from data.json. Start: python3 stubs/server.py (STUB_PORT, STUB_API_KEY)."""
import json
import os
import secrets
import threading
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(os.environ.get('STUB_PORT', 8642))
KEY = os.environ.get('STUB_API_KEY', 'participants-dev-key')
with open(os.path.join(HERE, 'data.json')) as f:
    DATA = json.load(f)
users = {p['user']['id']: p['user'] for p in DATA['participants']}
sessions = {}       # token -> participant id
help_requests = {}  # participant id -> the current help request
chats = {}          # participant id -> the messages of that request
ids = iter(range(1, 1 << 31))
lock = threading.Lock()


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body):
        image = isinstance(body, bytes)
        data = body if image else json.dumps(body).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'image/png' if image else 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        return json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')

    def answer(self, method):
        url = urlsplit(self.path)
        path = url.path.strip('/').split('/')
        # Images are fetched by the image loader, without the API's headers
        if method == 'GET' and len(path) == 2 and path[0] == 'images':
            with open(os.path.join(HERE, os.path.basename(path[1])), 'rb') as image:
                return 200, image.read()
        if self.headers.get('X-Safer-Api-Key') != KEY:
            return 401, {'error': 'unknown api key'}
        if (method, path) == ('POST', ['participant', 'auth']):
            login = self.body()
            for p in DATA['participants']:
                user = users[p['user']['id']]
                if user['email'] == login.get('email') and p['password'] == login.get('password'):
                    token = secrets.token_hex(16)
                    sessions[token] = user['id']
                    return 200, {'token': token, 'user': user}
            return 401, {'error': 'wrong email or password'}
        pid = sessions.get(self.headers.get('X-Safer-Token'))
        if pid is None:
            return 401, {'error': 'not signed in'}
        current = help_requests.get(pid)
        route = method + ' ' + '/'.join(path)
        if route == 'GET participant/profile':
            return 200, {'user': users[pid]}
        if route == 'PUT participant/profile':
            users[pid] = dict(self.body()['user'], id=pid)
            return 200, {'user': users[pid]}
        if route == 'GET participant/configuration':
            return 200, DATA['configuration']
        if route == 'GET events':
            return 200, {'events': DATA['events']}
        if method == 'GET' and len(path) == 3 and path[0] == 'events' and path[2] == 'safe_zones':
            if path[1] not in DATA['safe_zones']:
                return 404, {'error': 'unknown event'}
            base = 'http://%s/images/' % self.headers['Host']
            return 200, {'zones': [dict(z, event_id=int(path[1]), imageUrl=base + z['image'])
                                   for z in DATA['safe_zones'][path[1]]]}
        if route == 'POST participant/help_requests':
            if current:
                return 409, {'error': 'a help request is open'}
            created = datetime.now(timezone.utc).strftime('%Y-%m-%dT%H:%M:%S.000Z')
            current = help_requests[pid] = dict(id=next(ids), created_at=created)
            chats[pid] = []
        elif not current:
            return 404, {'error': 'no help request'}
        if route in ('POST participant/help_requests', 'PUT participant/help_requests'):
            sent = self.body()
            current.update(message=sent.get('message'), location=sent.get('location'))
            return 200, current
        if route == 'DELETE participant/help_requests':
            return 200, help_requests.pop(pid)
        if route == 'GET participant/help_requests/messages':
            # read is false the first time the participant is served a message
            messages = [dict(m) for m in chats[pid]]
            for m in chats[pid]:
                m['read'] = True
            return 200, {'messages': messages}
        if route == 'POST participant/help_requests/message':
            text = parse_qs(url.query).get('message', [''])[0]
            author = {'id': pid, 'name': users[pid]['name']}
            chats[pid].append({'id': next(ids), 'text': text, 'author': author, 'read': False})
            return 200, {'success': True}
        return 404, {'error': 'unknown path'}

    def respond(self, method):
        with lock:
            self.send(*self.answer(method))


for verb in ('GET', 'POST', 'PUT', 'DELETE'):
    setattr(Handler, 'do_' + verb, lambda self, verb=verb: self.respond(verb))


if __name__ == '__main__':
    ThreadingHTTPServer(('localhost', PORT), Handler).serve_forever()
