// Shared by the bind pages (Weibo, QQ, Weixin): a screenshot of the account uploaded by the app, then the
// account handed back to the settings page, which submits it for approval.
var bindImage = '', bindUploaded = false;
window.setIsIdImageFrontUploaded = function (b) { bindUploaded = !!b; };
window.resetIdImageFront = function (path) {
  if (!path || path === 'null') return;
  bindImage = path;
  $id('image').src = imageUrl(path);
  $id('image').style.display = '';
};
function bindSubmit(withUid) {
  var num = $id('accountNum').value.trim();
  if (!num) return toast('账号不能为空');
  if (!bindUploaded || !bindImage) return toast('请先上传账号截图');
  if (withUid) {
    var uid = $id('uid').value.trim();
    if (!uid) return toast('UID不能为空');
    app.btnSubmitApproveApplyClick(num, uid);
  } else {
    app.btnSubmitApproveApplyClick(num);
  }
}
