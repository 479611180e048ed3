// Calls into the page's $mipm bridge; replies arrive through api$dispatcher.callback.
var api$dispatcher = {
    next: 1,
    calls: {},
    call: function (name, arg, onReply) {
        var id = onReply ? this.next++ : 0;
        if (onReply) this.calls[id] = onReply;
        var ret = $mipm.callMethod(name, JSON.stringify({cbId: id, arg: arg || {}}));
        return ret && ret.indexOf('[s') === 0 ? ret.substring(2) : null;
    },
    callback: function (id, data, err, complete) {
        var f = this.calls[id];
        if (complete) delete this.calls[id];
        if (f) f(data, complete);
    }
};
function viewData(arg) {
    return JSON.parse($mipm.getViewData('', JSON.stringify(arg || {})) || '{}');
}
function el(tag, text, cls) {
    var e = document.createElement(tag);
    if (text !== undefined) e.textContent = text;
    if (cls) e.className = cls;
    return e;
}
