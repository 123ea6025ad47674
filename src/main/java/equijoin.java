import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.DoubleWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.Reducer;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class equijoin
{
   //map class
   public static class Mapcustomized extends Mapper<LongWritable, Text, DoubleWritable, Text>
   {
      private Text outval = new Text();
      private DoubleWritable outkey = new DoubleWritable();
      
      public void map(LongWritable key, Text value, Context context) throws IOException, InterruptedException
      {
         //splitting up the entire text line into individual tuples
         StringTokenizer tupitr = new StringTokenizer(value.toString(), "\n");
         
         //looping through all the tuples
         while(tupitr.hasMoreTokens())
         {
            String row = tupitr.nextToken();
            // Commas and spaces both act as separators here, so the table name and the join key
            // cannot contain either. A row with fewer than two tokens throws.
            StringTokenizer combitr = new StringTokenizer(row, ", ");
            //ignoring the table name
            combitr.nextToken();
            //taking the join key.
            String joinkey = combitr.nextToken();
            //setting the outkey and outval appropriately
            outkey.set(Double.parseDouble(joinkey));
            // The key is parsed as a double, so "5" and "5.0" join together. A non-numeric key
            // throws and fails the task.
            outval.set(row);
            //writing the final key-value pair
            context.write(outkey, outval);
         }
      }
   }
   
   //reducer class
   public static class Reducecustomized extends Reducer<DoubleWritable, Text, Object, Text>
   {
      public void reduce(DoubleWritable key, Iterable<Text> values, Context context) throws IOException, InterruptedException
      {
         List<String> tups = new ArrayList<String>();
         List<String> tupoftab1 = new ArrayList<String>();
         List<String> tupoftab2 = new ArrayList<String>();
         
         Text outtxt = new Text();
         StringBuilder outstrbuild = new StringBuilder();
         String table1 = null;
         
         for (Text value : values)
         {
            // Each value is copied to a String before it is kept, because the Text instance may be
            // reused across iterations.
            tups.add(value.toString());
         }
         
         // A single tuple has nothing to pair with.
         if(tups.size() < 2)
            return;
            
         //taking the first table's name
         table1 = tups.get(0).split(", ")[0];
         
         //segregating values based on the table name
         for(String eachtup: tups)
         {
            // Tables are told apart only by whether they match the first tuple's name. Any other
            // name goes to the second list.
            if(table1.equals(eachtup.split(", ")[0]))
            {
               tupoftab1.add(eachtup);
            }
            
            else
            {
               tupoftab2.add(eachtup);
            }
         }
         
         //if one or both of the tuples for each table are empty
         if(tupoftab1.size() == 0 || tupoftab2.size() == 0)
            return;
            
         //combining the tuples from both the tables
         for(String eachtab1tup: tupoftab1)
         {
            for(String eachtab2tup: tupoftab2)
            {
               // This forms the cross product, so 2 and 3 tuples give 6 lines in one output
               // record.
               outstrbuild.append(eachtab1tup).append(", ").append(eachtab2tup).append("\n");
            }
         }
         
         //writing the output
         outtxt.set(outstrbuild.toString().trim());
         // With a null key, the text output writes only the value.
         context.write(null, outtxt);
      }
   }
   
   public static void main(String[] args) throws IOException, ClassNotFoundException, InterruptedException
   {
      Configuration c = new Configuration();
      //naming the mapreduce as "equijoin"
      Job job = new Job(c, "equijoin");
      //setting the main class
      job.setJarByClass(equijoin.class);
      job.setMapperClass(Mapcustomized.class);
      job.setReducerClass(Reducecustomized.class);
      //setting the output key-value pairs for map
      job.setMapOutputKeyClass(DoubleWritable.class);
      job.setMapOutputValueClass(Text.class);
      //setting the output key-value pairs for reduce
      job.setOutputKeyClass(Object.class);
      job.setOutputValueClass(Text.class);
      //taking the file input as the 2nd argument and adding to the job
      FileInputFormat.addInputPath(job, new Path(args[1]));
      //taking the file output as the 3rd argument
      FileOutputFormat.setOutputPath(job, new Path(args[2]));
      // The arguments need at least three entries.
      System.exit(job.waitForCompletion(true)? 0:1);
   }
}
