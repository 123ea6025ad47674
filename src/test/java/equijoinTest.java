import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class equijoinTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void joinsRowsOfBothTablesOnTheKey() throws Exception
   {
      File in = tmp.newFile("input.txt");
      // Only a path is made here, not the directory, so the job creates it and writes part-r-00000
      // inside.
      File out = new File(tmp.getRoot(), "output");
      //key 2 is in both tables, key 3 only in R, and one line is blank
      Files.write(in.toPath(), Arrays.asList("R, 2, Don, Larson", "S, 2, 18000, jane",
         "", "R, 3, Sal, Maglite", "S, 2, 9000, bob"));

      //main ends in System.exit, so it runs in its own process
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
         "-cp", System.getProperty("java.class.path"), "equijoin",
         "equijoin", in.getPath(), out.getPath()).inheritIO().start();
      // A nonzero exit means the job failed, so the output file is not read.
      assertEquals(0, p.waitFor());

      //either table's rows may come first, as the reducer meets them
      Set<String> got = new HashSet<String>(Files.readAllLines(new File(out, "part-r-00000").toPath()));
      // Only key 2 rows may appear; comparing sets ignores line order.
      Set<String> rFirst = new HashSet<String>(Arrays.asList(
         "R, 2, Don, Larson, S, 2, 18000, jane", "R, 2, Don, Larson, S, 2, 9000, bob"));
      Set<String> sFirst = new HashSet<String>(Arrays.asList(
         "S, 2, 18000, jane, R, 2, Don, Larson", "S, 2, 9000, bob, R, 2, Don, Larson"));
      assertTrue(got.toString(), got.equals(rFirst) || got.equals(sFirst));
   }
}
