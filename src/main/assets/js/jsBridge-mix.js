// The page side of the game web clients' JS bridge. GameWebViewClient injects this file into
// trusted pages and then calls JsBridge._init({version}).
// A page queues calls with JsBridge.call(func, params, callback) and listens with
// JsBridge.on(eventId, handler). The client is told through migamecenter://dispatch_message/,
// then runs JsBridge._fetchQueue(), which hands over the queue as Base64 JSON through
// migamecenter://private/setresult/SCENE_FETCHQUEUE&<queue>. The client answers with
// JsBridge._handleMessageFromClient(<Base64 JSON>) carrying __callback_id or __event_id.
(function () {
    if (window.JsBridge) {
        return;
    }
    var queue = [];
    var callbacks = {};
    var handlers = {};
    var nextId = 1;

    function navigate(url) {
        var frame = document.createElement("iframe");
        frame.style.display = "none";
        frame.src = url;
        document.documentElement.appendChild(frame);
        setTimeout(function () {
            frame.parentNode.removeChild(frame);
        }, 0);
    }

    function send(message) {
        queue.push(message);
        navigate("migamecenter://dispatch_message/");
    }

    window.JsBridge = {
        version: null,
        _init: function (info) {
            this.version = info && info.version;
        },
        call: function (func, params, callback) {
            var id = "cb_" + (nextId++);
            if (callback) {
                callbacks[id] = callback;
            }
            send({__msg_type: "call", func: func, params: params || {}, __callback_id: id});
        },
        event: function (func, eventId, params) {
            send({__msg_type: "event", func: func, params: params || {}, __event_id: eventId});
        },
        on: function (eventId, handler) {
            handlers[eventId] = handler;
        },
        _fetchQueue: function () {
            var text = JSON.stringify(queue);
            queue = [];
            navigate("migamecenter://private/setresult/SCENE_FETCHQUEUE&" + btoa(unescape(encodeURIComponent(text))));
        },
        _handleMessageFromClient: function (base64) {
            var message = JSON.parse(decodeURIComponent(escape(atob(base64))));
            var params = message.params;
            if (message.__callback_id && callbacks[message.__callback_id]) {
                var callback = callbacks[message.__callback_id];
                delete callbacks[message.__callback_id];
                callback(params);
            } else if (message.__event_id && handlers[message.__event_id]) {
                handlers[message.__event_id](params);
            }
        }
    };
})();
