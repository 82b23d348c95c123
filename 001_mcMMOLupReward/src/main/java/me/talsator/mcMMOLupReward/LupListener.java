/*
 * Turns mcMMO level-ups into configured rewards. LevelUpEvent takes each level-up and calls
 * LevelUp for up to three config sections: "power" with the player's power level, the section
 * named after the skill with the skill level, and always "multi". LevelUp walks the reward entries
 * of that section. For each one it decides whether the level is inside or past the entry's range,
 * then grants permissions, groups, money, messages, console commands and items through the
 * plugin's static Vault permission and economy handles. hasRequirements gates every grant on
 * required permissions and groups, and parseToColor turns %c% codes in texts into chat colours.
 */
package me.talsator.mcMMOLupReward;

import com.gmail.nossr50.api.ExperienceAPI;
import com.gmail.nossr50.datatypes.skills.SkillType;
import com.gmail.nossr50.events.experience.McMMOPlayerLevelUpEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * The plugin registers this only after both Vault services were found, so the static permission
 * and economy handles used here are set.
 */
public class LupListener implements Listener {
	/**
	 * Source of the config, which is read on every level-up, and of the server used for broadcasts
	 * and console commands.
	 */
	public final mcMMOLupReward plugin;

    public LupListener(mcMMOLupReward plugin) {
         this.plugin = plugin;
    } 
	 /**
	  * Runs for every mcMMO level-up. A player holding mclupreward.noreward gets nothing from any
	  * section.
	  */
	 @EventHandler
	public void LevelUpEvent(McMMOPlayerLevelUpEvent event) {
		 Player player = event.getPlayer();
		 	if(player == null){return;}
		 	if(mcMMOLupReward.permission.has(player,"mclupreward.noreward")){return;}
		 	
		 	SkillType skill = event.getSkill();
		 	Integer slvl = event.getSkillLevel();
		 	
		 	// The enum name in lower case is the config key, so a level-up in MINING reads
		 	// mining.rewards.
		 	String skillname = skill.toString().toLowerCase();
		 	
		 	if(plugin.getConfig().contains("power.rewards")){		 		
		 		// Power rewards compare entry ranges against the player's total power level, not
		 		// the level just reached.
		 		Integer plevel = ExperienceAPI.getPowerLevel(player);
		 		LevelUp(event, skill, plevel, "power");
		 	}
		 	
		 	if(plugin.getConfig().contains(skillname+".rewards")){
		 		LevelUp(event, skill, slvl, skillname);		 		    		 		
		 	}
		 	
		 	// The multi section is always processed. Without multi.rewards the map list is empty
		 	// and LevelUp does nothing.
		 	LevelUp(event, skill, slvl, "multi");
		 
		return;
	}

    /**
     * Applies every entry under skillname.rewards for one level. slvl is the level compared with
     * each entry's range, and the event supplies the player and the skill that changed.
     */
    @SuppressWarnings({ "unchecked", "unused", "null", "rawtypes", "deprecation" })
	public void LevelUp(McMMOPlayerLevelUpEvent event,SkillType skill,Integer slvl, String skillname){
    	Player player = event.getPlayer();
	 	List<Map<?, ?>> maplist = plugin.getConfig().getMapList(skillname+".rewards");
	 	// One message text shared by all entries. It is sent before money is paid unless an entry
	 	// sets money-message-enabled to false.
	 	String moneymsg = plugin.getConfig().getString("money-message");
        Iterator iterator = maplist.iterator();
      while (iterator.hasNext()) {
        // Defaults are reset for each entry so nothing carries over from the previous one. By
        // default every level qualifies, money is zero and broadcasts are off.
        List items = null;      
        String permworld = null;       
        String groupworld = null;
        List<String> perms = null;
        List<String> groups = null;
        List<String> perms_req = null;       
        List<String> groups_req = null;
        Boolean moneymsgenable = true;
        List<String> messages = null;
        List<String> worlds = null;
        List<String> runcmds = null;
        List<String> msgbc = null;
        Boolean msgbcenabled = false;
        Integer everylvl = 1;
        Integer minlvl = 0;
        Integer maxlvl = 0;
        Double money = 0.0;
        List<String> skills = null;
        Boolean multi = false;
        Boolean allok = false;
        Boolean oldok = false;
        Boolean isin = false;
        Integer count = 0;
        
        Map<?, ?> map = (Map<?, ?>)iterator.next();        
        Object obj = null;
        if ((obj = map.get("items")) != null) 
          items = (List)obj;    
        if ((obj = map.get("permissions")) != null) 
            perms = (List)obj;    
        if ((obj = map.get("permissions-for-world")) != null) 
            permworld = (String)obj;
        if ((obj = map.get("groups-for-world")) != null) 
            groupworld = (String)obj;  
        if ((obj = map.get("groups")) != null) 
            groups = (List)obj; 
        if ((obj = map.get("groups-req")) != null) 
            groups_req = (List)obj;    
        if ((obj = map.get("perms-req")) != null) 
            perms_req = (List)obj; 
        if ((obj = map.get("messages")) != null) 
            messages = (List)obj;  
        if ((obj = map.get("worlds")) != null) 
            worlds = (List)obj;    
       // minlvl and maxlvl gate everything else. All later steps sit inside these two blocks, so
       // an entry lacking either one is read but grants nothing.
       if ((obj = map.get("minlvl")) != null) {
    	   minlvl = (Integer)obj;
    	   
    	   
    	   if ((obj = map.get("maxlvl")) != null) {
        	   maxlvl = (Integer)obj;
        	   
        	   if ((obj = map.get("everylevel")) != null) 
                   everylvl = (Integer)obj;
        
        	   if ((obj = map.get("money")) != null) 
                   money = ((Number)obj).doubleValue();
        		
        	   if ((obj = map.get("money-message-enabled")) != null) 
                   moneymsgenable = (Boolean)obj;
        	   
        	   if ((obj = map.get("run-commands")) != null) 
                   runcmds = (List)obj;
        	   
        	   if ((obj = map.get("broadcast-message-enabled")) != null) 
                   msgbcenabled = (Boolean)obj;
          
        	   if ((obj = map.get("broadcast-messages")) != null) 
                   msgbc = (List)obj;
        	   
        	   // For multi, an entry without a skills list is skipped. The reward fires only when
        	   // the skill that just levelled is listed and within minlvl..maxlvl, and every
        	   // listed skill is at least minlvl.
        	   if(skillname.equalsIgnoreCase("multi")){
        		   if ((obj = map.get("skills")) == null) 
        			   continue;
        		
        		   skills = (List)obj;
        		   count = 0; isin = false;
        		   
        		   for (String sk : skills){
        			   if(SkillType.getSkill(sk)==null)continue;
	        			int sklvl = ExperienceAPI.getLevel(player, sk);
	        			
	        			// The two halves reduce to sklvl >= minlvl, so a listed skill above maxlvl
	        			// still counts. With minlvl 20 and maxlvl 40, levels 25, 60 and 30 all
	        			// count.
	        			if((sklvl >= minlvl  && sklvl <= maxlvl) || (sklvl >= minlvl && sklvl >= maxlvl)){
	        				count++;
	        				
	        			}	
	        			
	        			// Compares the enum name of the skill that levelled with the configured
	        			// name, ignoring case.
	        			if((event.getSkill().toString()).equalsIgnoreCase(sk)){
	        			if((sklvl >= minlvl  && sklvl <= maxlvl)){
	        				isin = true;
	        			
	        			}
	        				
	        			}
        			}
        		   
        		   if(isin && count == skills.size()){multi = true;}
        			
        	   }
        	   
        	   // oldok marks a level at or past maxlvl. With minlvl 10 and maxlvl 50, reaching 50
        	   // or 70 sets it, so level 50 gets both these grants and the in-range rewards below.
        	   if(slvl>= maxlvl && !skillname.equalsIgnoreCase("multi")){oldok = true;}
        	   // For multi, oldok means every listed skill is at least minlvl while the skill that
        	   // levelled is not in range, for example above maxlvl.
        	   if(skillname.equalsIgnoreCase("multi") && (!isin && (count == skills.size()))){oldok = true;}
           //permissions and groups once past the level range
       if (oldok) {         
      
           // Failing the requirements skips the whole entry, including the in-range rewards
           // further down.
           if (!hasRequirements(player, perms_req, groups_req)) continue;
          
        if (perms != null)        	 
          for (String perm : perms) {
            // Only permissions the player lacks are touched. A "-" entry is looked up with its
            // dash, so the removal runs only if the player lacks that literal dashed permission.
            if ((perm != null) && 
              (!mcMMOLupReward.permission.playerHas(player, perm))) {
              if (permworld == null) {
                // A leading "-" means remove; only that first dash is dropped, so "-a-b" removes "a-b".
                if (!perm.startsWith("-")) {
                  mcMMOLupReward.permission.playerAdd(permworld, player.getName(), perm);
                }
                else
                mcMMOLupReward.permission.playerRemove(permworld,player.getName(),perm.substring(1)); 
                  continue;
              }
              if (!perm.startsWith("-"))
                mcMMOLupReward.permission.playerAdd(permworld, player.getName(), perm);
              else
              mcMMOLupReward.permission.playerRemove(permworld,player.getName(),perm.substring(1)); 
            }
          }
        if (groups != null) {
          for (String group : groups) {
            if (group == null) {
              continue;
            }	
           // A group is added only if the player is not already in it. A "-" entry removes the
           // group named after the dash.
           if ((!mcMMOLupReward.permission.playerInGroup(player, group)) && (!group.startsWith("-"))){
            if (groupworld == null) {
              mcMMOLupReward.permission.playerAddGroup(groupworld,player.getName(), group);
            }
            else
            	mcMMOLupReward.permission.playerAddGroup(groupworld, player.getName(), group);
          }else
        	  if(group.startsWith("-")){  
                  if (groupworld == null) {
                	    mcMMOLupReward.permission.playerRemoveGroup(groupworld,player.getName(), group.substring(1));
                	  }
                 else
                	 mcMMOLupReward.permission.playerRemoveGroup(groupworld, player.getName(), group.substring(1));
        	  }
          }
        }    
       }
        // allok picks the in-range rewards. Multi uses the result computed above; other sections
        // need slvl in minlvl..maxlvl and a multiple of everylevel. With minlvl 10, maxlvl 50 and
        // everylevel 10, level 30 qualifies and 35 does not.
        if(multi && skillname.equalsIgnoreCase("multi")){allok = true; }else
        if(slvl>= minlvl && slvl <= maxlvl && slvl % everylvl == 0 && !skillname.equalsIgnoreCase("multi")){allok = true;}
		 
		 
        //settings on lvlup
        if(allok){
        	   if (!hasRequirements(player, perms_req, groups_req)) continue;
          
           // A worlds list limits these rewards to players standing in one of the named worlds.
           // The past-range grants above ignore it.
           if((worlds != null && !worlds.contains(player.getWorld().getName())))continue;
          
         
           if(msgbcenabled && msgbc!=null &&  !msgbc.isEmpty())
           for (String msg : msgbc) {
          // Placeholders are filled before colour codes. Money prints as a double, so 5 becomes
          // 5.0.
          plugin.getServer().broadcastMessage(parseToColor(msg.replace("%money%", money.toString()).replace("%skillname%",skillname).replace("%playername%",player.getName()).replace("%skilllvl%", slvl.toString())));
           }
           
           if (messages != null && !messages.isEmpty()){
        	   for (String msg : messages) {
        		   player.sendRawMessage(parseToColor(msg.replace("%money%", money.toString()).replace("%skillname%",skillname).replace("%playername%",player.getName()).replace("%skilllvl%", slvl.toString())));              
           }
        }
         
          
          if(money >  0){
        	  if(moneymsg!=null && moneymsgenable)
        		  player.sendRawMessage(parseToColor(moneymsg.replace("%money%", money.toString()).replace("%skillname%",skillname).replace("%playername%",player.getName()).replace("%skilllvl%", slvl.toString())));
        	  // Money is paid by player name through the Vault economy. Zero or negative amounts
        	  // are neither paid nor announced.
        	  mcMMOLupReward.economy.depositPlayer(player.getName(), money);
          }
        if (perms != null){ 	 
          for (String perm : perms) {
            if (perm != null){             
              // Unlike the past-range pass, a "-" entry here is removed whether or not the player
              // holds the dashed name.
              if (!mcMMOLupReward.permission.playerHas(player, perm) && (!perm.startsWith("-"))) {
                  mcMMOLupReward.permission.playerAdd(permworld, player.getName(), perm);
                }else
                	if(perm.startsWith("-"))
                	mcMMOLupReward.permission.playerRemove(permworld,player.getName(),perm.substring(1));
              
          }
        }
        }
        if (groups != null) {
          for (String group : groups) {
            if (group == null) {
              continue;
            }	
           if ((!mcMMOLupReward.permission.playerInGroup(player, group)) && (!group.startsWith("-"))){
            if (groupworld == null) {
              mcMMOLupReward.permission.playerAddGroup(groupworld,player.getName(), group);
            }
            else
            	mcMMOLupReward.permission.playerAddGroup(groupworld, player.getName(), group);
          }else
        	  if(group.startsWith("-")){  
                  if (groupworld == null) {
                	    mcMMOLupReward.permission.playerRemoveGroup(groupworld,player.getName(), group.substring(1));
                	  }
                 else
                	 mcMMOLupReward.permission.playerRemoveGroup(groupworld, player.getName(), group.substring(1));
        	  }
          }
        }
                    
           if(runcmds != null)
        	  for (String cmd : runcmds) {
        		  if (cmd == null) {
                      continue;
                    }
           // Commands run as the console, with the same placeholders but no colour parsing.
           plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), cmd.replace("%money%", money.toString()).replace("%skillname%",skillname).replace("%playername%",player.getName()).replace("%skilllvl%", slvl.toString())); 
          }
           
           
           if(items != null){
        	   Iterator itemIterator = items.iterator();
           Iterator iterator2= null;
           while (itemIterator.hasNext()) {
               // A new map for each item, so enchantments from one item do not carry over to the
               // next.
               Map<Enchantment, Integer> enc = new HashMap<Enchantment, Integer>();                    
               List encs = null;
               Short data = null;
               Integer amount = null;
               Material mat = null;
               ItemStack itemstack = null;
       
                // Reuses map and obj for each item description. The entry map is not read again
                // after this point.
                map = (Map<?, ?>)itemIterator.next();       
             
               if((obj = map.get("id")) != null)
                   mat = Material.getMaterial((Integer)obj);           
               
               if((obj = map.get("data")) != null)
                   data = ((Number)obj).shortValue(); 
               
               // An item with no amount is skipped, like one with no id.
               if((obj = map.get("amount")) != null)
                   amount = (Integer)obj;  
               
               if((obj = map.get("enchantments")) != null)
                   encs = (List)obj;                         
               
               if(encs != null){     
            	   iterator2 = encs.iterator();
               while (iterator2.hasNext()) {                
                    map = (Map<?, ?>)iterator2.next();        
                       // An enchantment is added only when both id and level are present. A
                       // repeated id keeps the last level.
                       if((obj = map.get("id")) != null)
                    	   if((obj = map.get("level")) != null)
                    	   enc.put(Enchantment.getById((Integer) map.get("id")), (Integer) map.get("level"));
               } 
               } 
               
                   PlayerInventory inventory = player.getInventory();
                 
                   // This continue moves on to the next item, not the next reward entry.
                   if(mat==null || amount==null)continue;    	   
                   
                   if(data != null)
                	   itemstack = new ItemStack(mat, amount, data);
                   else
                	   itemstack = new ItemStack(mat, amount );
                   
                   // Unsafe enchantments allow levels and item types that normal enchanting would
                   // reject.
                   if(enc != null && !enc.isEmpty())
                   itemstack.addUnsafeEnchantments(enc);
                  if(itemstack != null){
                	  // With no empty slot, the whole stack is dropped at the player's location,
                	  // even if it could have joined a partial stack.
                	  if(inventory.firstEmpty() == -1)
                		  player.getLocation().getWorld().dropItemNaturally( player.getLocation(), itemstack);	  
                	  else 
                		  inventory.addItem(itemstack);
        			  }
        		  }
        	   }
        	   }}}}
      
	 }

    /**
     * Returns false as soon as one listed permission or group is missing. Null lists and null
     * elements impose nothing.
     */
    private boolean hasRequirements(Player player, List<String> perms_req, List<String> groups_req) {
        if (perms_req != null)
            for (String perm : perms_req)
                if (perm != null && !mcMMOLupReward.permission.playerHas(player, perm)) return false;
        if (groups_req != null)
            for (String group : groups_req)
                if (group != null && !mcMMOLupReward.permission.playerInGroup(player, group)) return false;
        return true;
    }

    /**
     * Replaces each %c% code, where c is a ChatColor's character, with that colour, so "%a%Hi"
     * becomes green Hi. Text without codes comes back unchanged.
     */
    public String parseToColor(String s) {
        String[] codes = new String[22];
        ChatColor[] replacements = new ChatColor[22];
        Integer index = 0;
        for (ChatColor color : ChatColor.values()) {
          codes[index] = new StringBuilder().append("%").append(color.getChar()).append("%").toString();
          index+=1;
        }
        index = 0;
        for (ChatColor color : ChatColor.values()) {
          replacements[index] = color;
          index+=1;
        }
        index = 0;
   
        if ((replacements == null) || (codes == null)) return s;
   
        for (String code : Arrays.asList(codes)) {
          s = s.replace(code, 
            new StringBuilder().append(replacements[index]).toString());
          index+=1;
        }
        return s;
      }

}
