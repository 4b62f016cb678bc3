window.nativeCallback = function (callbackId, status, message, keepCallback) {
    console.log(callbackId + ' ' + status + ' ' + JSON.stringify(message));
};
