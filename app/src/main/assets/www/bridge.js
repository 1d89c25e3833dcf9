// The page side of the native bridge: dsBridge.call runs a native method, dsBridge.register
// answers the handlers the app calls (refreshToken, resetRealLocationSuccess, the back handler).
(function () {
  var handlers = {}, seq = 0;
  window.dsBridge = {
    call: function (name, arg, cb) {
      var msg = { data: arg === undefined ? null : arg };
      if (cb) {
        var stub = 'dscb' + (seq++);
        window[stub] = function (answer) { delete window[stub]; cb(answer.data); };
        msg._dscbstub = stub;
      }
      var ret = window._dsbridge ? window._dsbridge.call(name, JSON.stringify(msg)) : '{"code":-1}';
      return JSON.parse(ret).data;
    },
    register: function (name, fn) { handlers[name] = fn; }
  };
  window._handleMessageFromNative = function (m) {
    var fn = handlers[m.method];
    if (fn) fn.apply(null, JSON.parse(m.data || '[]'));
  };
})();

function showPage(title) {
  var route = decodeURIComponent(location.hash.replace(/^#\/?/, '')) || 'index';
  document.getElementById('title').textContent = title;
  document.getElementById('route').textContent = route;
  var user = dsBridge.call('getUser', '');
  document.getElementById('user').textContent = user ? '已登录 ' + JSON.parse(user).userId : '未登录';
  var city = dsBridge.call('getLocation', '');
  if (city) document.getElementById('city').textContent = JSON.parse(city).cityName || '';
}

function startPage(title) {
  dsBridge.register('refreshToken', function () { showPage(title); });
  dsBridge.register('resetRealLocationSuccess', function (city) {
    document.getElementById('city').textContent = JSON.parse(city).cityName || '';
  });
  dsBridge.register('pageBack', function () {
    if (history.length > 1) history.back(); else dsBridge.call('goFinish', '');
  });
  dsBridge.call('onRegisterPopBack', 'pageBack');
  window.onhashchange = function () { showPage(title); };
  document.getElementById('back').onclick = function () { dsBridge.call('goFinish', ''); };
  document.getElementById('login').onclick = function () { dsBridge.call('goLogin', ''); };
  showPage(title);
}
