/* Replaces the article script of the static host (version 2): writes the article's date. */
document.addEventListener('DOMContentLoaded', function () {
    var a = document.getElementById('article'), d = new Date(Number(a.getAttribute('data-putdate')) * 1000);
    document.getElementById('date').textContent = d.getFullYear() + '-' + (d.getMonth() + 1) + '-' + d.getDate();
});
