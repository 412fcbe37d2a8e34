// Draws the values the app's "highcharts" interface hands over (JSON array strings) as a line
// chart on the page's canvas: a title, the series names in their colours, one line per series,
// the scale on the left and the days along the bottom. Values below 0 (the -50 the app sends
// for a month without data) are not drawn.
function chart(title, names, series, days) {
	series = series.map(function (s) { return JSON.parse(s || '[]'); });
	days = JSON.parse(days || '[]');
	var c = document.getElementById('chart'), g = c.getContext('2d'), colors = ['#1e88e5', '#fb8c00', '#e53935', '#43a047'];
	var w = c.width = document.body.clientWidth || 320, h = c.height = 240, left = 36, top = 56, bottom = h - 24;
	var n = Math.max(1, series[0].length), max = 1;
	series.forEach(function (s) { s.forEach(function (v) { max = Math.max(max, v); }); });
	var p = Math.pow(10, Math.floor(Math.log(max / 4) / Math.LN10));
	var step = [1, 2, 5, 10].map(function (k) { return k * p; }).filter(function (s) { return s * 4 >= max; })[0];
	var ticks = Math.ceil(max / step), y = function (v) { return bottom - (bottom - top) * v / (ticks * step); };
	var x = function (i) { return left + (w - left - 8) * (i + 0.5) / n; };
	g.font = 'bold 15px sans-serif'; g.textAlign = 'center'; g.fillStyle = '#333';
	g.fillText(title || '', w / 2, 18);
	g.font = '11px sans-serif'; g.textAlign = 'left';
	for (var k = 0, lx = left, ly = 30; k < names.length; lx += g.measureText(names[k]).width + 24, k++) {
		if (lx + g.measureText(names[k]).width + 13 > w) { lx = left; ly += 16; top += 16; }
		g.fillStyle = colors[k]; g.fillRect(lx, ly, 10, 10);
		g.fillStyle = '#333'; g.fillText(names[k], lx + 13, ly + 9);
	}
	g.textAlign = 'right'; g.strokeStyle = '#ddd';
	for (var t = 0; t <= ticks; t++) {
		g.fillText(+(t * step).toFixed(2), left - 4, y(t * step) + 4);
		g.beginPath(); g.moveTo(left, y(t * step)); g.lineTo(w - 8, y(t * step)); g.stroke();
	}
	g.textAlign = 'center';
	for (var i = 0, every = Math.ceil(n * 24 / (w - left)); i < n; i += every) g.fillText(days[i] || '', x(i), h - 8);
	series.forEach(function (s, k) {
		g.strokeStyle = g.fillStyle = colors[k]; g.lineWidth = 2; g.beginPath();
		s.forEach(function (v, i) {
			if (v < 0) return;
			if (i > 0 && s[i - 1] >= 0) g.lineTo(x(i), y(v)); else g.moveTo(x(i), y(v));
			g.fillRect(x(i) - 2, y(v) - 2, 4, 4);
		});
		g.stroke();
	});
}
