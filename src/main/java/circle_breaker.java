/*
 * A Processing game: dots drift and bounce around the window, and a click inside the central box
 * starts an explosion that grows each frame. Any launched dot it touches is removed and becomes a
 * new, smaller explosion, so hits can chain. draw() moves and relaunches dots, then updates the
 * explosions in expls, which share the dots array and the NEWCHAIN counter. A new click is taken
 * only once no explosion is still growing; it saves the finished chain's stats and resets the
 * list. Any key sets DONE, which fades the screen over a game-over summary.
 */
import java.util.LinkedList;
import java.util.List;

import processing.core.PApplet;

public class circle_breaker extends PApplet {

	class Dot {
		float x, y;
		float rad;
		float l, r, t, b;
		float vx, vy;
		boolean launched;

		public void launch() {
			x = random(1,width-1);
			// Dots start on the top or bottom edge, and vy is always positive.
			y = (random(0, 1) > 0.5f) ? 0 : height;
			vx = random(SPEED[0], SPEED[1]) * ((random(0, 1) > 0.5f) ? -1 : 1);
			vy = random(SPEED[0], SPEED[1]);
			launched = true;
			rad = random(3, 18);
		}

		public boolean update() {
			x += vx;
			y += vy;
			l = x - rad;
			r = x + rad;
			t = y - rad;
			b = y + rad;
			// Because of the else-if, only one axis is reversed per frame, and x is checked first.
			if (x < 0 || x > width) {
				vx = -vx;
			} else if (y < 0 || y > height) {
				vy = -vy;
			}
			return true;
		}

		public void drawme() {
			fill(200, 30);
			noStroke();
			ellipse(x, y, rad * 2, rad * 2);
		}

		Dot() {
			launched = false;
		}
	}

	// global variables for launching random dots
	int MAXDOTS = 80;
	float[] SPEED = { .5f, 3 };
	Dot[] dots = new Dot[MAXDOTS];

	class Explosion {
		float x, y, l, r, t, b;
		float rad, maxrad;
		List connections;
		boolean drawable;

		public void update() {
			if (!drawable)
				return;
			rad += 3;
			l = x - rad;
			r = x + rad;
			t = y - rad;
			b = y + rad;
			if (rad > maxrad) {
				drawable = false;
				return;
			}
			// The cheap bounding-box test screens out most dots before the exact circle distance
			// test.
			for (int k = 0; k < MAXDOTS; k++) {
				Dot d = dots[k];
				if (d.launched
						&& !(r < d.l || l > d.r || b < d.t || t > d.b)) {
					// intersect bboxes
					float dx = x - d.x;
					float dy = y - d.y;
					float srad = (d.rad + rad);
					if (dx * dx + dy * dy < srad * srad) {
						// intersect circles
						NEWCHAIN++;
						// Each generation's limit is SHRINK smaller, so from MAXEXPL 60 a chain
						// can go at most 15 levels deep.
						Explosion e = new Explosion(d.x, d.y, maxrad-SHRINK);
						connections.add(e);
						// New explosions are appended past the index range draw() is walking
						// backward, so they first update on the next frame.
						expls.add(e);
						// Clearing launched keeps one dot from being hit twice.
						d.launched = false;
					}
				}
			}
		}

		public void drawme() {
			stroke(255);
			for (int k = 0; k < connections.size(); k++) {
				Explosion e = (Explosion) connections.get(k);
				line(x, y, e.x, e.y);
			}
			noStroke();
			noFill();
			if (drawable) {
				fill(200, 30);
				ellipse(x, y, rad * 2, rad * 2);
			}
		}

		{
			rad = .5f;
			connections = new LinkedList();
			drawable = true;
		}

		Explosion(float x, float y, float rad) {
			this.x = x;
			this.y = y;
			this.maxrad = rad;
		}
	}

	float MAXEXPL = 60;
	float SHRINK = 4; // rate of shrink
	List expls = new LinkedList();
	Explosion expl;
	float bboxx, bboxy, bboxh, bboxw;
	int MAXCHAIN = 0, NEWCHAIN = 0, MINEXPL = (int)MAXEXPL, MINCHAIN =1000;
	boolean DONE = false;

	public void setup() {
		size(400, 400);
		frameRate(30);
		for (int i = 0; i < MAXDOTS; i++) {
			dots[i] = new Dot();
			dots[i].launch();
		}

		textFont(loadFont("LucidaSans-11.vlw"), 11);
		// In a 400 by 400 window the click box is 200 by 200, placed at (100, 100).
		bboxh = height / 2;
		bboxw = width / 2;
		bboxx = bboxw / 2f;
		bboxy = bboxh / 2f;
	}

	public void draw() {
		if (DONE) {
			frameRate(10);
			noStroke();
			fill(255);
			text("GAME OVER",width/2,height/2);
			text("Max chain: " + MAXCHAIN,width/2,height/2+10);
			text("Max propagation: " + (MAXEXPL-MINEXPL)/SHRINK,width/2,height/2+20);
			fill(0, 10);
			rect(0, 0, width, height);
		} else
			background(0);

		int count = 0;
		for (int i = 0; i < MAXDOTS; i++) {
			Dot d = dots[i];
			if (d.launched) {
				if (d.update()) {
					d.drawme();
					count++;
				}
			} else {
				if (random(0, 1) > .95f) {
					d.launch();
					count++;
				}
			}
		}

		int nexpl = expls.size();
		if (nexpl > 0) {
			for (int i = nexpl - 1; i >= 0; i--) {
				Explosion e = (Explosion) expls.get(i);
				// MINEXPL keeps the smallest maxrad reached, so 48 shows as (60 - 48) / 4 = 3
				// levels of propagation.
				MINEXPL=(int)((MINEXPL<e.maxrad)?MINEXPL:e.maxrad);
				e.update();
				e.drawme();
			}
		}

		fill(0, 255, 153);
		text(MINCHAIN,40,height-10);
		text(MAXCHAIN,0,height-10);
		fill(200);
		text(NEWCHAIN,0,height-20);
		fill(100);
		text(count,0,height-30);
		fill(100);
		text((MAXEXPL-MINEXPL)/SHRINK,0,height-40);

		stroke(100);
		noFill();
		rect(bboxx, bboxy, bboxw, bboxh);
	}

	public void StartExplosion(float mx, float my) {
		if ((expls.size()==0||!IsExploding()) && mx > bboxx && mx < bboxx + bboxw
				&& my > bboxy && my < bboxy + bboxh) {
			// A click that hit nothing leaves a chain of 1, which is kept out of MINCHAIN.
			if(NEWCHAIN>1) {
				MINCHAIN = (NEWCHAIN<MINCHAIN)?NEWCHAIN:MINCHAIN;
			}
			MAXCHAIN = (NEWCHAIN>MAXCHAIN)?NEWCHAIN:MAXCHAIN;
			NEWCHAIN = 1;
			expls = new LinkedList();
			expls.add(new Explosion(mx, my, MAXEXPL));
		}
	}

	public boolean IsExploding() {
		for (int k = 0; k < expls.size(); k++) {
			if ( ((Explosion)expls.get(k)).drawable) {
				return true;
			}
		}
		return false;
	}

	public void mousePressed() {
		StartExplosion(mouseX, mouseY);
	}

	public void keyPressed() {
		DONE = true;
	}

	public static void main(String args[]) {
		PApplet.main(new String[] { "circle_breaker" });
	}
}
