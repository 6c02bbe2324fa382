// Shared by the hybrid pages: backend calls with the app's session, paged lists, small helpers.
var API = 'http://www.shopapp.example/mobile/api';
var FILESERVER = 'http://www.shopapp.example/fileserver';
var session = { sid: '', uid: '' };

function $id(id) { return document.getElementById(id); }

function esc(s) {
  return s == null ? '' : String(s).replace(/[&<>"']/g, function (c) {
    return { '&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;', "'": '&#39;' }[c];
  });
}

function money(d) { return (Number(d) || 0).toFixed(2); }

function imageUrl(path) { return !path ? '' : /^https?:/.test(path) ? path : FILESERVER + path; }

function sessionId() {
  if (!session.sid && window.app && app.getSessionId) session.sid = app.getSessionId() || '';
  return session.sid;
}

function toast(msg) { if (window.app && app.toastMessage) app.toastMessage(msg); }

// POSTs the form to API + path; done(reply) for errorCode 0 (success) and 2 (no data), else fail(reply)
// (a toast of the server's message when no fail is given).
function api(path, params, done, fail) {
  var q = [], sid = sessionId();
  params = params || {};
  if (sid) params.jsessionid = sid;
  for (var k in params) {
    if (params[k] != null) q.push(encodeURIComponent(k) + '=' + encodeURIComponent(params[k]));
  }
  var x = new XMLHttpRequest();
  x.open('POST', API + path);
  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
  x.onload = function () {
    var r;
    try { r = JSON.parse(x.responseText); } catch (e) { r = { errorCode: -1, errorMsg: '数据解析失败' }; }
    if (r.errorCode === 0 || r.errorCode === 2) done(r); else (fail || function (r) { toast(r.errorMsg); })(r);
  };
  x.onerror = function () { (fail || function (r) { toast(r.errorMsg); })({ errorCode: -1, errorMsg: '网络请求错误' }); };
  x.send(q.join('&'));
}

// A list paged by page/rows: reload() shows page 1, more() appends the next page; the app's
// pull-down and pull-up call them through window.pullDownAction / window.pullUpAction.
function pagedList(el, path, params, renderRow, emptyText) {
  var list = { page: 1, rows: 10, items: [] };
  function load(page) {
    var p = params(); p.page = page; p.rows = list.rows;
    api(path, p, function (r) {
      var rows = r.errorCode === 0 && r.data ? (r.data.list || r.data) : [];
      if (page === 1) { list.items = []; el.innerHTML = ''; }
      if (!rows.length) {
        if (page === 1) el.innerHTML = '<p class="empty">' + (emptyText || '暂无数据') + '</p>';
        else toast('没有更多数据了');
        return;
      }
      list.page = page;
      rows.forEach(function (item) {
        list.items.push(item);
        var row = document.createElement('div');
        row.className = 'row';
        row.innerHTML = renderRow(item);
        row.onclick = function () { if (list.onclick) list.onclick(item); };
        el.appendChild(row);
      });
    });
  }
  list.reload = function () { load(1); };
  list.more = function () { load(list.page + 1); };
  window.pullDownAction = list.reload;
  window.pullUpAction = list.more;
  return list;
}

// One row of an activity list.
function activityRow(a) {
  return '<img src="' + esc(imageUrl(a.iconImageUrl)) + '" width="48" height="48">' +
    '<b class="title">' + esc(a.title) + '</b><br><small>' + esc(a.startTime) + ' ~ ' + esc(a.endTime) +
    ' ' + esc(a.address) + '</small>' + (a.totalBonus ? ' <span class="bonus">红包 ' + money(a.totalBonus) + '</span>' : '');
}
