#!/usr/bin/env python3
# A stand-in for the app's backend server (MyApplication.url_new), which cannot be had here.
# Standard library only; state lives in memory and starts from a small seed on every run.
#
#   python3 stubs/server.py [--port N]     (default 8765; --port 0 picks a free port)
#
# Binds 127.0.0.1 only and prints one line "listening on http://127.0.0.1:PORT/" on stdout.
# Each endpoint answers POST (as ServiceHandler sends, method 2) and GET: parameters in the query
# string, the body (if any) is JSON text, the reply is JSON text. Each OTP issued is shown on stderr as
# one line "OTP for <email>: <code>"; nothing else is written there.
import argparse
import base64
import datetime as dt
import email.parser
import email.policy
import json
import random
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

FMT = '%Y-%m-%d %H:%M:%S'
LOCK = threading.Lock()


def now():
    return dt.datetime.now().strftime(FMT)


def to_int(v):
    try:
        return int(str(v).strip())
    except (TypeError, ValueError):
        return None


def png(rgb, w=8, h=8):
    """A tiny one-colour PNG."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress((b'\x00' + bytes(rgb) * w) * h)) + chunk(b'IEND', b''))


def b64(data):
    return base64.b64encode(data).decode()


def pdf(text):
    """A minimal valid one-page PDF showing one line of text."""
    stream = b'BT /F1 14 Tf 20 50 Td (' + text + b') Tj ET'
    objs = [b'<< /Type /Catalog /Pages 2 0 R >>',
            b'<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
            b'<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 100] /Contents 4 0 R '
            b'/Resources << /Font << /F1 5 0 R >> >> >>',
            b'<< /Length %d >>\nstream\n' % len(stream) + stream + b'\nendstream',
            b'<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>']
    out, offsets = b'%PDF-1.4\n', []
    for i, obj in enumerate(objs, 1):
        offsets.append(len(out))
        out += b'%d 0 obj\n' % i + obj + b'\nendobj\n'
    xref = len(out)
    out += b'xref\n0 %d\n0000000000 65535 f \n' % (len(objs) + 1)
    out += b''.join(b'%010d 00000 n \n' % o for o in offsets)
    return out + b'trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n' % (len(objs) + 1, xref)


# ---------------------------------------------------------------- seed
PEOPLE = {1001: 'Dr. Asha Menon', 1002: 'Dr. Ravi Kumar', 3001: 'Dr. Meera Iyer',
          3002: 'Dr. Sanjay Rao', 3003: 'Dr. Kavita Shah'}
HALLS = {'Hall A': 1, 'Hall B': 2}
CATS = {'Cataract': 1, 'Glaucoma': 2, 'Retina': 3}
PRES = {'IC': (1, 'Instruction Course'), 'FP': (2, 'Free Paper'), 'PP': (3, 'Physical Poster'),
        'VT': (4, 'Video'), 'EP': (5, 'E-Poster'), 'GP': (6, 'Invited Session'), 'HP': (7, 'Hyde Park')}
SEL = {0: 'Regular', 2: 'Free Paper Session', 4: 'Physical Poster', 5: 'Hyde Park', 11: 'Poster Podium'}
LEVELS = ['Basic', 'Intermediate', 'Advanced']
# abs_id, type, no, day (0 = today, 1 = tomorrow), start, end, hall, category, selection_type_id,
# presenter user id, session (name_in_grid), title
ABSTRACTS = [
    (1, 'IC', 1, 0, '09:00', '10:30', 'Hall A', 'Cataract', 0, 3001, None, 'Small incision cataract surgery made simple'),
    (2, 'IC', 2, 0, '09:00', '10:30', 'Hall B', 'Glaucoma', 0, 3002, None, 'Reading visual fields step by step'),
    (3, 'IC', 3, 1, '09:00', '10:30', 'Hall A', 'Retina', 0, 1002, None, 'Intravitreal injections: a practical course'),
    (11, 'FP', 1, 0, '11:00', '11:08', 'Hall A', 'Cataract', 2, 3003, 'FP01 - Cataract', 'Outcomes of phaco in dense cataracts'),
    (12, 'FP', 2, 0, '11:08', '11:16', 'Hall A', 'Cataract', 2, 3001, 'FP01 - Cataract', 'Toric IOL alignment with a smartphone'),
    (13, 'FP', 3, 1, '11:00', '11:08', 'Hall A', 'Glaucoma', 2, 3002, 'FP02 - Glaucoma', 'Trabeculectomy with mitomycin C: five-year results'),
    (14, 'FP', 4, 1, '11:30', '11:38', 'Hall A', 'Retina', 0, 1002, None, 'Diabetic macular oedema in screening camps'),
    (15, 'FP', 5, 1, '15:00', '15:05', 'Hall B', 'Glaucoma', 4, 3003, None, 'Angle closure in a hill population'),
    (16, 'FP', 6, 1, '15:30', '15:38', 'Hall B', 'Cataract', 5, 3001, None, 'Should every cataract surgeon learn MSICS?'),
    (17, 'FP', 7, 0, '16:30', '16:35', 'Hall A', 'Retina', 11, 3002, None, 'Retinal detachment after trauma in children'),
    (21, 'PP', 1, 1, '13:00', '13:05', 'Hall A', 'Cataract', 4, 3002, None, 'Capsule opacification after hydrophobic IOLs'),
    (22, 'PP', 2, 1, '13:05', '13:10', 'Hall A', 'Retina', 4, 3003, None, 'Retinopathy of prematurity screening by telemedicine'),
    (31, 'VT', 1, 0, '11:00', '11:10', 'Hall B', 'Cataract', 0, 3001, 'VT01 - Surgical Videos', 'Managing a dropped nucleus'),
    (32, 'VT', 2, 0, '11:10', '11:20', 'Hall B', 'Retina', 0, 3002, 'VT01 - Surgical Videos', 'Macular hole surgery with an inverted flap'),
    (41, 'EP', 1, 0, '15:00', '15:05', 'Hall B', 'Glaucoma', 0, 1002, None, 'Home tonometry: how reliable is it?'),
    (42, 'EP', 2, 1, '12:00', '12:05', 'Hall B', 'Retina', 0, 1001, None, 'OCT angiography in central serous chorioretinopathy'),
    (51, 'GP', 1, 0, '14:00', '15:00', 'Hall A', 'Retina', 0, 3003, None, 'Symposium: anti-VEGF in everyday practice'),
    (52, 'GP', 2, 1, '10:00', '11:00', 'Hall B', 'Cataract', 0, 3001, None, 'Panel: complications I have learnt from'),
    (61, 'HP', 1, 0, '16:00', '16:10', 'Hall B', 'Cataract', 5, 1001, None, 'Manual or femtosecond: a debate'),
    (62, 'HP', 2, 1, '14:00', '14:10', 'Hall B', 'Glaucoma', 5, 1002, None, 'Is laser trabeculoplasty first line?'),
]
# id, title, parent_id, page_id, navigation_menu, order_by, tile colour
MENUS = [
    (1, 'Search Scientific Program', 0, 0, 0, 1, (21, 101, 192)),
    (2, 'Make your agenda', 0, 0, 0, 2, (46, 125, 50)),
    (3, 'Evaluation', 0, 0, 0, 3, (198, 40, 40)),
    (4, 'Conference Info', 0, 0, 1, 4, (106, 27, 154)),
    (5, 'Programme Book', 0, 1, 1, 5, (239, 108, 0)),
    (6, 'Spread', 0, 0, 1, 6, (0, 131, 143)),
    (41, 'Venue and Travel', 4, 2, 0, 1, (69, 90, 100)),
    (42, 'Conference Website', 4, 3, 0, 2, (93, 64, 55)),
    (43, 'Free Paper Sessions', 4, 4, 0, 3, (0, 105, 92)),
    (44, 'Programme by Day', 4, 5, 0, 4, (173, 20, 87)),
]
ASSESS_TYPES = ['IC', 'FP', 'PP', 'VT']


def seed():
    stamp = now()
    today = dt.date.today()
    days = [today.isoformat(), (today + dt.timedelta(days=1)).isoformat()]
    row = {'created_at': stamp, 'updated_at': stamp, 'deleted_at': None, 'is_visible': 1}
    s = {'otps': {}, 'pictures': {}}
    s['users'] = {
        1001: dict(email='asha.menon@example.org', prefix='Dr.', name='Asha', sur_name='Menon', dob='1978-04-12',
                   address1='12 Marine Drive', address2='Ernakulam', address3=None, city='Kochi', state='Kerala',
                   country='India', pincode='682031', mobile_isd_code='+91', mobile='9846012345',
                   phone_home=None, phone_office='04842345678', path=None, is_beta_user=0, updated_at=stamp),
        1002: dict(email='ravi.kumar@example.org', prefix='Dr.', name='Ravi', sur_name='Kumar', dob='1982-11-30',
                   address1='45 MG Road', address2=None, address3=None, city='Bengaluru', state='Karnataka',
                   country='India', pincode='560001', mobile_isd_code='+91', mobile='9900112233',
                   phone_home=None, phone_office=None, path=None, is_beta_user=0, updated_at=stamp),
        1003: dict(email='meera+aios@example.org', prefix='Dr.', name='Meera', sur_name='Pillai', dob='1990-06-21',
                   address1='8 Park Street', address2=None, address3=None, city='Chennai', state='Tamil Nadu',
                   country='India', pincode='600001', mobile_isd_code='+91', mobile='9840012345',
                   phone_home=None, phone_office=None, path=None, is_beta_user=0, updated_at=stamp)}
    s['users'][1004] = dict(s['users'][1002], email='nisha.pillai@example.org', name='Nisha', sur_name='Pillai')
    s['splash'] = [dict(row, splash_id=1, image_name='splash.png', image_data=b64(png((21, 101, 192), 9, 16)),
                        image_width='1080', image_height='1920', device_type='android', screen_type='portrait',
                        screen_size='4.0')]
    s['menus'] = [dict(row, id=i, title=t, description=t, new_update=0, color='#%02x%02x%02x' % c, parent_id=p,
                       image=b64(png(c)), page_id=pg, navigation_menu=nav, menu_icon=b64(png(c, 4, 4)),
                       banner_asset_id=2 if i == 4 else 0, order_by=o) for i, t, p, pg, nav, o, c in MENUS]
    page = dict(row, type_=None, result_type=None, section_id=0, selection_type=None, parent_category_id=0,
                selection_type_id=None, back_to_main=0)
    sheet = dict(page, page_type='ProgramSheet', result_type='SELECTION', selection_type_id='')
    s['pages'] = [
        dict(page, page_id=1, page_type='pdf', page_name='programme_book', page_data=b64(pdf(b'Programme Book'))),
        dict(page, page_id=2, page_type='html', page_name='venue',
             page_data='<html><body><h2>Venue and Travel</h2><p>Hall A and Hall B are on the ground floor of the '
                       'convention centre.</p><img src="venue_map.png" width="100%"/></body></html>'),
        dict(page, page_id=3, page_type='url', page_name='conference_website', page_data='https://example.org/'),
        dict(sheet, page_id=4, page_name='free_paper_sessions', page_data='', type_='FP'),
        dict(sheet, page_id=5, page_name='programme_by_day', page_data='', type_='PS')]
    img = dict(row, asset_type='image', content_type='data:image/png;base64')
    s['assets'] = [dict(img, asset_id=1, asset_name='venue_map.png', asset_data=b64(png((69, 90, 100), 16, 8))),
                   dict(img, asset_id=2, asset_name='banner_welcome.png', asset_data=b64(png((21, 101, 192), 32, 12))),
                   dict(img, asset_id=3, asset_name='banner_programme.png', asset_data=b64(png((239, 108, 0), 32, 12)))]
    s['pams'] = [dict(row, pam_id=1, asset_id=1, page_id=2), dict(row, pam_id=2, asset_id=2, page_id=10000),
                 dict(row, pam_id=3, asset_id=3, page_id=10000)]
    s['abstracts'] = {}
    for n, (aid, typ, no, day, start, end, hall, cat, sel, who, session, title) in enumerate(ABSTRACTS):
        co = [p for p in (3001, 3002, 3003) if p != who][n % 2]
        s['abstracts'][aid] = {
            'abs_id': aid, 'abs_no': no, 'abs_type': typ, 'title': title,
            'synopsis': 'Purpose: %s. Methods: a prospective study. Results: encouraging. Conclusion: worth a try.'
                        % title,
            'authors': '%s$|$ (Kochi)*|*%s$|$ (Chennai)' % (PEOPLE[who], PEOPLE[co]),
            'category': '%s - %s' % (cat, PRES[typ][1]), 'category_id': CATS[cat] * 10 + PRES[typ][0],
            'parent_category': cat, 'parent_category_id': CATS[cat],
            'ci_ca_user_id': who, 'ci_ca_user_name': PEOPLE[who], 'pa_user_id': who, 'pa_user_name': PEOPLE[who],
            'user_id': who, 'user_name': PEOPLE[who],
            'judges': ('Chairperson$|$%s*|*Co-chair$|$%s' % (PEOPLE[3002], PEOPLE[3003])) if typ == 'GP' else
                      ('Judges$|$%s' % PEOPLE[co]) if session else None,
            'start_by': '%s %s:00' % (days[day], start), 'end_by': '%s %s:00' % (days[day], end),
            'hall': hall, 'hall_id': HALLS[hall], 'name_in_grid': session, 'level': LEVELS[n % 3],
            'presentation_type': PRES[typ][1], 'presentation_type_id': PRES[typ][0],
            'selection_type': SEL[sel], 'selection_type_id': sel, 'status_id': 2, 'sno': aid,
            'resume': '%s is a consultant ophthalmologist.' % PEOPLE[who] if typ == 'IC' else None,
            'misc1': 'https://vimeo.com/7697987%d' % no if typ == 'VT' else None, 'misc2': None,
            'is_already_published': 0, 'is_consider_hp': 1 if typ == 'HP' else 0, 'is_in_india': 1,
            'lab_research': 0, 'keynote_abs_id': None, 'panel_discussion': 1 if typ == 'GP' else 0,
            'platform_id': 1, 'update_count': 0, 'order_by': 0, 'evaluation_order_by': None,
            'is_in_agenda': 0, 'is_searched': 0, 'mark_id': None, 'm1': None, 'm2': None, 'm3': None, 'm4': None,
            'm5': None, 'marks_total': None, 'comments': None, 'sync_at': None, 'mark_update_count': 0,
            'submitted_at': stamp, 'created_at': stamp, 'updated_at': stamp, 'deleted_at': None}
    # agenda per user: abs_id -> can_delete (0 = the user presents it, it stays)
    s['agenda'] = {1001: {42: 0, 51: 1}, 1002: {3: 0, 11: 1}}
    # marks: one row per assignment of an abstract to an evaluator
    s['marks'] = {}
    for mark_id, aid in enumerate([1, 2, 11, 12, 13, 21, 22, 31, 32], 1):
        typ = s['abstracts'][aid]['abs_type']
        order = 1 + sum(1 for m in s['marks'].values() if m['abs_type'] == typ)
        s['marks'][mark_id] = dict(mark_id=mark_id, user_id=1001, abs_id=aid, abs_type=typ, evaluation_order_by=order,
                                   m1=None, m2=None, m3=None, m4=None, m5=None, marks_total=None, comments=None,
                                   sync_at=None, mark_update_count=0)
    # Nisha evaluates a free paper, and a poster whose evaluation window has closed (see evaluation_check)
    for mark_id, aid in ((10, 14), (11, 22)):
        s['marks'][mark_id] = dict(s['marks'][2], mark_id=mark_id, user_id=1004, abs_id=aid,
                                   abs_type=s['abstracts'][aid]['abs_type'], evaluation_order_by=1)
    s['marks'][1].update(m1=7, m2=8, m3=6, m4=9, marks_total=30, comments='Well structured.', sync_at=stamp,
                         mark_update_count=1)
    s['feedback'] = [
        dict(feedback_id=1, user_id=1001, feedback_for='ABSTRACT', abs_type='FP', abs_id=14, rating='4.0',
             suggestions='Clear slides, good sample size.', platform_id=1, created_at=stamp, updated_at=stamp),
        dict(feedback_id=2, user_id=1002, feedback_for='ABSTRACT', abs_type='EP', abs_id=42, rating='5.0',
             suggestions='Excellent images.', platform_id=1, created_at=stamp, updated_at=stamp)]
    s['queries'] = [
        dict(QueryId=1, UserId=1002, UserName=PEOPLE[1002], Queries='Which IOL do you prefer for dense cataracts?',
             AbsType='IC', AbsId=1, ReplyforId=None, RepliedByUserId=None, RepliedByUserName=None, created_at=stamp),
        dict(QueryId=2, UserId=1002, UserName=PEOPLE[1002], Queries='A rigid PMMA lens is still a good choice.',
             AbsType='IC', AbsId=1, ReplyforId=1, RepliedByUserId=1001, RepliedByUserName=PEOPLE[1001],
             created_at=stamp)]
    return s


S = {}


# ---------------------------------------------------------------- endpoints
def changed_since(rows, since):
    return [r for r in rows if not since or r['updated_at'] > since]


def full_name(u):
    return ' '.join(x for x in (u['prefix'], u['name'], u['sur_name']) if x)


def splash_screen(q, body):
    return [r for r in changed_since(S['splash'], q.get('updated_at'))
            if r['device_type'] == q.get('device_type', r['device_type'])]


def table(key):
    return lambda q, body: changed_since(S[key], q.get('last_sync_at'))


def otp(q, body):
    mail = q.get('email', '').strip().lower()
    if not any(u['email'].lower() == mail for u in S['users'].values()):
        return {'status': 'error', 'msg': 'This email id is not registered.'}
    code = '%06d' % random.randint(0, 999999)
    S['otps'][mail] = code
    print('OTP for %s: %s' % (mail, code), file=sys.stderr, flush=True)
    return {'status': 'success', 'msg': 'An OTP has been sent to %s.' % mail}


def otp_verify(q, body):
    mail = q.get('email', '').strip().lower()
    if not q.get('otp') or S['otps'].get(mail) != q.get('otp', '').strip():
        return {'status': 'error', 'msg': 'Invalid OTP.'}
    del S['otps'][mail]
    uid, u = next((i, u) for i, u in S['users'].items() if u['email'].lower() == mail)
    return {'status': 'success', 'data': {'UserId': uid, 'Name': full_name(u), 'email': u['email'],
                                          'is_beta_user': u['is_beta_user']}}


def agenda_sync(q, body):
    uid = to_int(q.get('user_id'))
    if uid not in S['users']:
        return []
    agenda = S['agenda'].setdefault(uid, {})
    sent = [a for a in (to_int(x.get('abs_id')) for x in body or []) if a in S['abstracts']]
    if body is not None and q.get('isFirstTime') == '0':
        # the device sent its whole agenda: it replaces ours, except rows that cannot be deleted
        agenda = {a: c for a, c in agenda.items() if c == 0}
        S['agenda'][uid] = agenda
    for a in sent:
        agenda.setdefault(a, 1)
    return [{'abs_id': a, 'can_delete': c} for a, c in sorted(agenda.items())]


def abs_sync(q, body):
    return changed_since(sorted(S['abstracts'].values(), key=lambda a: a['abs_id']), q.get('last_sync_at'))


def user_marks(uid):
    return [m for m in S['marks'].values() if m['user_id'] == uid]


def evaluation_sync(q, body):
    uid = to_int(q.get('user_id'))
    stamp, got = now(), set()
    for item in body or []:
        m = S['marks'].get(to_int(item.get('mark_id')))
        if not m or m['user_id'] != uid:
            continue
        marks = {k: to_int(item.get(k)) for k in ('m1', 'm2', 'm3', 'm4', 'm5')}
        m.update(marks, comments=item.get('comments') or '', sync_at=stamp,
                 marks_total=sum(v for v in marks.values() if v is not None),
                 mark_update_count=to_int(item.get('mark_update_count')) or m['mark_update_count'])
        got.add(m['mark_id'])
    since = q.get('last_sync_at')
    keys = ('mark_id', 'm1', 'm2', 'm3', 'm4', 'm5', 'marks_total', 'comments', 'sync_at', 'mark_update_count')
    return [{k: m[k] for k in keys} for m in user_marks(uid)
            if m['sync_at'] and (m['mark_id'] in got or not since or m['sync_at'] > since)]


def evaluation_check(q, body):
    today = dt.date.today()
    start = dt.datetime.combine(today - dt.timedelta(days=3), dt.time(0, 0, 0)).strftime(FMT)
    end = dt.datetime.combine(today + dt.timedelta(days=7), dt.time(23, 59, 59)).strftime(FMT)
    closed = dt.datetime.combine(today - dt.timedelta(days=2), dt.time(23, 59, 59)).strftime(FMT)
    uid = to_int(q.get('user_id'))
    types = {m['abs_type'] for m in user_marks(uid)}
    return [{'abs_type': t, 'start_date': start, 'end_date': closed if (uid, t) == (1004, 'PP') else end,
             'can_evaluate': 1}
            for t in ASSESS_TYPES + sorted(types - set(ASSESS_TYPES)) if t in types]


def evaluation_assignment(q, body):
    out = []
    for m in sorted(user_marks(to_int(q.get('user_id'))), key=lambda m: (m['abs_type'], m['evaluation_order_by'])):
        a = dict(S['abstracts'][m['abs_id']])
        a.update({k: v for k, v in m.items() if k not in ('user_id', 'abs_id', 'abs_type')})
        out.append(a)
    return out


def feedback_sync(q, body):
    uid = to_int(q.get('user_id'))
    if uid not in S['users']:
        return []
    for f in body or []:
        aid = to_int(f.get('abs_id')) or None
        ff, at = f.get('feedback_for'), f.get('abs_type') or ''
        rating, text = str(f.get('rating')), f.get('suggestions') or ''
        mine = [x for x in S['feedback'] if x['user_id'] == uid and x['feedback_for'] == ff]
        if aid:
            same = [x for x in mine if x['abs_id'] == aid]
        else:   # some callers leave abs_id out: a row sent again is known by its type and text
            same = [x for x in mine if x['abs_type'] == at and
                    (x['abs_id'] is None or (x['rating'], x['suggestions']) == (rating, text))]
        if same:
            if (same[0]['rating'], same[0]['suggestions']) != (rating, text):
                same[0].update(rating=rating, suggestions=text, updated_at=now())
        else:
            S['feedback'].append(dict(feedback_id=len(S['feedback']) + 1, user_id=uid, feedback_for=ff, abs_type=at,
                                      abs_id=aid, rating=rating, suggestions=text, platform_id=1,
                                      created_at=now(), updated_at=now()))
    keys = ('user_id', 'abs_type', 'feedback_for', 'rating', 'suggestions', 'platform_id', 'abs_id')
    return [{k: x[k] for k in keys} for x in S['feedback'] if x['user_id'] == uid]


def queries_sync(q, body):
    keys = ('UserId', 'UserName', 'Queries', 'AbsType', 'AbsId', 'ReplyforId', 'RepliedByUserId', 'RepliedByUserName')
    for item in body or []:
        row = {k: item.get(k) for k in keys}
        for k in ('UserId', 'AbsId', 'ReplyforId', 'RepliedByUserId'):
            row[k] = to_int(row[k]) or None
        if not row['Queries'] or any(all(x[k] == row[k] for k in keys) for x in S['queries']):
            continue
        qid = max([x['QueryId'] for x in S['queries']] + [0]) + 1
        S['queries'].append(dict({'QueryId': qid}, **row, created_at=now()))
    return S['queries']


def get_feedbacks(q, body):
    uid = to_int(q.get('user_id'))
    out = []
    for f in S['feedback']:
        a = S['abstracts'].get(f['abs_id'])
        if a and a['user_id'] == uid and f['feedback_for'] == q.get('feedback_for', 'ABSTRACT'):
            giver = S['users'].get(f['user_id'])
            out.append({'user_id': f['user_id'], 'name': full_name(giver) if giver else 'User %d' % f['user_id'],
                        'abs_type': a['abs_type'], 'abs_id': a['abs_id'], 'abs_no': a['abs_no'],
                        'rating': f['rating'], 'suggestions': f['suggestions'], 'feedback_at': f['updated_at'],
                        'title': a['title']})
    return sorted(out, key=lambda x: (x['abs_id'], x['feedback_at']))


PROFILE_KEYS = ('path', 'email', 'prefix', 'name', 'sur_name', 'dob', 'address1', 'address2', 'address3', 'city',
                'country', 'state', 'pincode', 'mobile_isd_code', 'mobile', 'phone_home', 'phone_office')


def get_profile(q, body):
    u = S['users'].get(to_int(q.get('user_id')))
    if not u:
        return {'status': 'error', 'msg': 'Unknown user.'}
    return {k: u[k] for k in PROFILE_KEYS}


def update_profile(q, parts):
    f = {k: v.strip() for k, v in parts.items() if isinstance(v, str)}
    f.update({k: v for k, v in q.items() if k not in f})
    uid = to_int(f.get('user_id'))
    if uid not in S['users']:
        return [{'msg': 'ERR_GENERAL'}]
    errors = [code for key, code in (('prefix', 'ERR__REQ_PREFIX'), ('name', 'ERR__REQ_NAME'),
                                     ('city', 'ERR__REQ_CITY'), ('state', 'ERR__REQ_STATE'),
                                     ('pincode', 'ERR__REQ_PINCODE'), ('mobile_isd_code', 'ERR__REQ_ISD_CODE'),
                                     ('mobile', 'ERR__REQ_MOBILE'), ('email', 'ERR__REQ_EMAIL')) if not f.get(key)]
    mail = f.get('email', '').lower()
    if mail and any(u['email'].lower() == mail for i, u in S['users'].items() if i != uid):
        errors.append('ERR_EMAIL_EXISTS')
    dob = None
    if f.get('dob', '').strip('/'):
        try:
            dob = dt.datetime.strptime(f['dob'], '%d/%m/%Y').strftime('%Y-%m-%d')
        except ValueError:
            errors.append('ERR_GENERAL')
    if errors:
        return [{'msg': e} for e in errors]
    u = S['users'][uid]
    u.update({k: f.get(k) or None for k in PROFILE_KEYS if k not in ('path', 'dob')}, dob=dob, updated_at=now())
    picture = parts.get('fileProfile')
    if isinstance(picture, tuple) and picture[0]:
        u['path'] = 'profile_pictures/%d.jpg' % uid
        S['pictures'][u['path']] = picture
    return [{'msg': 'SUCCESS'}]


ROUTES = {'splash_screen': splash_screen, 'menu_table': table('menus'), 'pages_table': table('pages'),
          'asset_table': table('assets'), 'pageasset_table': table('pams'), 'otp': otp, 'otp/verify': otp_verify,
          'agenda/sync': agenda_sync, 'abs/sync': abs_sync, 'evaluation/sync': evaluation_sync,
          'evaluation/check': evaluation_check, 'evaluation/assignment': evaluation_assignment,
          'feedback/sync': feedback_sync, 'queries/sync': queries_sync, 'get_feedbacks': get_feedbacks,
          'GetProfile': get_profile}


# ---------------------------------------------------------------- HTTP
def multipart(content_type, raw):
    """Form fields as text, files as (bytes, content type)."""
    msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
        b'Content-Type: ' + content_type.encode() + b'\r\n\r\n' + raw)
    out = {}
    for part in msg.iter_parts():
        name = part.get_param('name', header='content-disposition')
        data = part.get_payload(decode=True) or b''
        out[name] = (data, part.get_content_type()) if part.get_filename() else data.decode('utf-8', 'replace')
    return out


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        pass   # stderr carries only the OTP lines, so a caller that never reads it cannot block us

    def read_body(self):
        if self.headers.get('Transfer-Encoding', '').lower() == 'chunked':
            raw = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if not size:
                    self.rfile.readline()
                    return raw
                raw += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def send(self, code, data, ctype='application/json'):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        url = urlsplit(self.path)
        path = url.path.strip('/')
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        raw = self.read_body()
        ctype = self.headers.get('Content-Type', '')
        with LOCK:
            if path in S['pictures']:
                return self.send(200, *S['pictures'][path])
            try:
                if path == 'UpdateProfile':
                    result = update_profile(q, multipart(ctype, raw) if 'multipart/' in ctype else {})
                elif path in ROUTES:
                    text = raw.decode('utf-8').strip()
                    result = ROUTES[path](q, json.loads(text) if text and text != 'null' else None)
                else:
                    return self.send(404, json.dumps({'error': 'not found: ' + path}).encode())
            except (ValueError, AttributeError, TypeError) as e:
                return self.send(400, json.dumps({'error': str(e)}).encode())
        self.send(200, json.dumps(result).encode())

    do_GET = do_POST


def main():
    ap = argparse.ArgumentParser(description='Stand-in for the conference app backend.')
    ap.add_argument('--port', type=int, default=8765)
    args = ap.parse_args()
    S.update(seed())
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.daemon_threads = True
    print('listening on http://127.0.0.1:%d/' % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
