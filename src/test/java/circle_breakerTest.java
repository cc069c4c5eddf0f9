/*
 * Tests a Processing game sketch in two ways. One shared sketch is started once in a real window
 * and checked after its first frames. Other tests build unstarted instances with game() and call
 * explosion, chain and dot methods directly, so their results do not depend on frame timing.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

public class circle_breakerTest {

	static circle_breaker sketch;

	@BeforeClass
	public static void start() throws Exception {
		sketch = new circle_breaker();
		// Polls for up to 200 × 50 ms, which is 10 s, until three frames have run, so setup() and
		// draw() have both taken effect before any test reads the shared sketch.
		PApplet.runSketch(new String[] { "circle_breaker" }, sketch);
		for (int i = 0; i < 200 && sketch.frameCount < 3; i++)
			Thread.sleep(50);
	}

	@AfterClass
	public static void stop() {
		// exit() would end the JVM
		sketch.dispose();
		// Disposing the sketch alone leaves its window open, so the frame is closed as well.
		sketch.frame.dispose();
	}

	// An unstarted sketch in a 400 x 400 window, its box set as setup() sets it, its dots unlaunched.
	static circle_breaker game() {
		circle_breaker s = new circle_breaker();
		s.width = s.height = 400;
		s.bboxx = s.bboxy = 100;
		s.bboxw = s.bboxh = 200;
		// Each dot starts unlaunched, so only the dots a test sets up take part.
		for (int i = 0; i < s.MAXDOTS; i++)
			s.dots[i] = s.new Dot();
		return s;
	}

	@Test
	public void gameStarts() {
		assertTrue(sketch.frameCount >= 3);
		assertEquals(11, sketch.g.textFont.getSize());
		for (circle_breaker.Dot d : sketch.dots)
			assertTrue(d.launched);
		assertArrayEquals(new float[] { 100, 100, 200, 200 },
				new float[] { sketch.bboxx, sketch.bboxy, sketch.bboxw, sketch.bboxh }, 0);
	}

	@Test
	public void keyShowsGameOver() throws Exception {
		// The key press goes through the sketch's own event dispatch, so DONE is set
		// asynchronously; the loop waits up to 5 s for it.
		sketch.dispatchEvent(new KeyEvent(sketch, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
				KeyEvent.VK_A, 'a'));
		for (int i = 0; i < 100 && !sketch.DONE; i++)
			Thread.sleep(50);
		assertTrue(sketch.DONE);
	}

	@Test
	public void clickInBoxSetsOffChain() {
		circle_breaker s = game();
		circle_breaker.Dot d = s.dots[5];
		d.x = 230;
		d.y = 200;
		d.rad = 10;
		d.launched = true;
		d.update();
		s.StartExplosion(200, 200);
		assertEquals(1, s.NEWCHAIN);
		circle_breaker.Explosion e = (circle_breaker.Explosion) s.expls.get(0);
		// The growth is 3 per update from a start of 0.5. After 6 updates the radius is 18.5, and
		// 18.5 + 10 = 28.5 < 30, so the circles don't touch. The seventh update gives 21.5 + 10 =
		// 31.5 ≥ 30.
		for (int i = 0; i < 6; i++)
			e.update();
		assertTrue(d.launched); // radius 18.5: circles 30 apart don't touch yet
		e.update();
		assertFalse(d.launched);
		assertEquals(2, s.NEWCHAIN);
		circle_breaker.Explosion child = (circle_breaker.Explosion) e.connections.get(0);
		assertSame(child, s.expls.get(1));
		assertEquals(56, child.maxrad, 0);
		assertEquals(230, child.x, 0);
		for (int i = 0; i < 12; i++)
			e.update();
		assertTrue(e.drawable); // radius 57.5
		e.update();
		assertFalse(e.drawable); // radius 60.5, past its limit of 60
	}

	@Test
	public void clickOutsideBoxOrWhileExplodingStartsNothing() {
		circle_breaker s = game();
		s.StartExplosion(50, 200);
		s.StartExplosion(200, 350);
		assertEquals(0, s.expls.size());
		s.StartExplosion(200, 200);
		Object first = s.expls.get(0);
		// A second click while the first explosion is still listed is ignored.
		s.StartExplosion(150, 150);
		assertEquals(1, s.expls.size());
		assertSame(first, s.expls.get(0));
	}

	@Test
	public void nextChainFoldsLastIntoCounters() {
		circle_breaker s = game();
		s.StartExplosion(200, 200);
		((circle_breaker.Explosion) s.expls.get(0)).drawable = false;
		s.StartExplosion(200, 200); // after a chain of one
		assertEquals(1, s.MAXCHAIN);
		assertEquals(1000, s.MINCHAIN);
		int[] chains = { 5, 3 };
		for (int n : chains) {
			((circle_breaker.Explosion) s.expls.get(0)).drawable = false;
			s.NEWCHAIN = n;
			s.StartExplosion(200, 200);
		}
		assertEquals(5, s.MAXCHAIN);
		assertEquals(3, s.MINCHAIN);
		assertEquals(1, s.NEWCHAIN);
	}

	@Test
	public void propagationComesFromSmallestLimit() {
		circle_breaker s = game();
		// draw() renders into g, so an offscreen buffer stands in for a window.
		s.g = sketch.createGraphics(400, 400);
		s.g.beginDraw();
		s.expls.add(s.new Explosion(-500, -500, 56));
		s.expls.add(s.new Explosion(-500, -500, 52));
		s.draw();
		assertEquals(52, s.MINEXPL);
	}

	@Test
	public void dotBouncesOffEdges() {
		circle_breaker s = game();
		circle_breaker.Dot d = s.dots[0];
		// x = 399 with vx = 2 passes the right edge at 400, so vx flips to -2 and vy is unchanged.
		// y = 1 with vy = -2 then crosses the top edge, and vy flips to 2.
		d.x = 399;
		d.y = 200;
		d.vx = 2;
		d.vy = 1;
		d.update();
		assertEquals(-2, d.vx, 0);
		assertEquals(1, d.vy, 0);
		d.x = 200;
		d.y = 1;
		d.vy = -2;
		d.update();
		assertEquals(2, d.vy, 0);
	}
}
