/*
 * Turns mcMMO level-up events into the rewards set in config. The handler reads the player's new
 * level and runs LevelUp against up to three reward lists: the levelled skill's own section, a
 * "power" section keyed on the sum of all skill levels, and a "multi" section whose entries need
 * several skills at once. LevelUp walks each entry and decides from the levels whether it applies.
 * It then checks required permissions, groups and worlds, and sends messages, pays money through
 * the plugin's Vault economy, grants permissions and groups, runs console commands and gives
 * items. parseToColor turns %c% tokens in every text into chat colours.
 */
package me.talsator.mcMMOLupReward;

import com.gmail.nossr50.datatypes.SkillType;
import com.gmail.nossr50.events.experience.McMMOPlayerLevelUpEvent;
import com.gmail.nossr50.skills.Skills;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class LupListener implements Listener {
	public final mcMMOLupReward plugin;
	
	public LupListener(mcMMOLupReward plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Bukkit calls this for each mcMMO level-up once onEnable has registered the listener. The
	 * three LevelUp calls run in order, so one level-up can pay out from the skill, power and
	 * multi lists together.
	 */
	@EventHandler
	public void LevelUpEvent(McMMOPlayerLevelUpEvent event) {
			Player player = event.getPlayer();
			if( player == null ) {
				return;
			}
			if (this.plugin.permission.has(player,"mclupreward.noreward")) return;
			SkillType skill = event.getSkill();
			Integer slvl = event.getSkillLevel();
			// Config sections are keyed by the lower-cased skill name, e.g. a MINING level-up
			// reads mining.rewards.
			String skillname = skill.toString().toLowerCase();
			
			if(plugin.getConfig().contains(skillname+".rewards")) {
				LevelUp(event,skill,slvl,skillname);
			}
			if(plugin.getConfig().contains("power"+".rewards")) {
				// Power level is the sum of every skill except the ALL pseudo-skill, e.g. mining
				// 30 plus woodcutting 20 gives 50. That total is passed as the level, so range
				// checks and %skilllvl% in the power list use it.
				Integer plevel = 0;
				for (SkillType s : SkillType.values()) {
					if (s != SkillType.ALL) {
						plevel += s.getSkillLevel(player);
					}
				}
				LevelUp(event,skill,plevel,"power");
			}
			// This call has no contains check, so without multi.rewards entries the loop below has
			// nothing to walk. Multi entries judge each listed skill's own level, not slvl.
			LevelUp(event,skill,slvl,"multi");		
	}
		
	/**
	 * Each map under <skillname>.rewards is one reward entry. Entries missing minlvl or maxlvl are
	 * skipped, and the casts require ints for levels and amounts; money may be whole or decimal.
	 */
	public void LevelUp(McMMOPlayerLevelUpEvent event,SkillType skill,Integer slvl,String skillname) {
			Player player = event.getPlayer();
			List<?> list = plugin.getConfig().getMapList(skillname+".rewards");
			String moneymsg = plugin.getConfig().getString("money-message");
			// Each entry is judged on its own: a continue skips only that entry, and all per-entry
			// locals start fresh on each pass.
			for (Iterator<?> iter = list.iterator(); iter.hasNext();)
			{
				Map<String,Object> map = null;
			    List<?> items = null;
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
			    Object obj = null;
			    Integer everylvl = 1;
			    Integer minlvl = 0;
				Integer maxlvl = 0;
				Integer contlvl = -1;
				Double money = 0.0;
				List<String> skills = null;
				Boolean ok = false;
				Boolean multi = false;
				Boolean oldok = false;
				Boolean isin = false;
				Integer count = 0;
				map = (Map<String, Object>) iter.next();
				obj = map.get("items");
				if (obj != null) {
					items = (List<?>) obj;
				}
				obj = map.get("permissions");
				if (obj != null) {
					perms = (List<String>) obj;
				}
				obj = map.get("groups");
				if (obj != null) {
					groups = (List<String>) obj;
				}
				obj = map.get("groups-req");
				if (obj != null) {
					groups_req = (List<String>) obj;
				}
				obj = map.get("perms-req");
				if (obj != null) {
					perms_req = (List<String>) obj;
				}
				obj = map.get("messages");
				if (obj != null) {
					messages = (List<String>) obj;
				}
				obj = map.get("worlds");
				if (obj != null) {
					worlds = (List<String>) obj;
				}
				obj = map.get("minlvl");
				if (obj != null) {
					minlvl = (Integer) obj;
				}
				else continue;
				obj = map.get("maxlvl");
				if (obj != null) {
					maxlvl = (Integer) obj;
				}
				else continue;
				obj = map.get("everylevel");
				if (obj != null) {
					everylvl = (Integer) obj;
				}
				// Any number works, e.g. 5 or 2.5; it is stored as a double and is also the text
				// put in for %money%.
				obj = map.get("money");
				if (obj != null) {
					money = ((Number) obj).doubleValue();
				}
				obj = map.get("money-message-enabled");
				if (obj != null) {
					moneymsgenable = (Boolean) obj;
				}
				obj = map.get("run-commands");
				if (obj != null) {
					runcmds = (List<String>) obj;
				}
				obj = map.get("broadcast-message-enabled");
				if (obj != null) {
					msgbcenabled = (Boolean) obj;
				}
				obj = map.get("broadcast-messages");
				if (obj != null) {
					msgbc = (List<String>) obj;
				}
				
				// A multi entry needs a skills list. Taken together, the two checks below count a
				// listed skill once its level is at least minlvl. isin marks that the levelled
				// skill is listed and still inside minlvl..maxlvl. Names mcMMO does not recognise
				// are skipped without counting, so they keep count below skills.size().
				if (skillname=="multi") {
					obj = map.get("skills");
						if (obj != null) {
							skills = (List<String>) obj;
						}
						else continue;
					Boolean isok=false;
					Integer sklvl=0;
					count = 0;
					isin = false;
					for (String sk : skills) {
						isok=false;
						if (Skills.getSkillType(sk) == null) continue;
						sklvl =  Skills.getSkillType(sk).getSkillLevel(player);
						if (sklvl>=minlvl && sklvl <=maxlvl) isok = true;
						if (sklvl>=minlvl && sklvl >=maxlvl) isok = true;
						if (event.getSkill().toString().equalsIgnoreCase(sk) && (sklvl>=minlvl && sklvl <=maxlvl)) {
							isin = true;
						}
						if (isok) count++;
					}
					// Example: skills [mining, swords], minlvl 10, maxlvl 20, with mining levelled
					// to 15 and swords at 25. Both skills count and mining is in range, so multi
					// becomes true.
					if (isin && (count == skills.size() ) ) multi = true;
				}
				// oldok marks a player already at or past maxlvl; for multi, every listed skill
				// has counted but the levelled one is outside the range. Such players only get the
				// entry's permissions and groups again, with no world check, messages, money,
				// commands or items. At a level equal to maxlvl, both this grant and the full
				// payout run.
				if (slvl>=maxlvl && !skillname.equalsIgnoreCase("multi") ) {
					oldok = true;
				}
				if (skillname.equalsIgnoreCase("multi")) {
					if (!isin && ((count) == skills.size()) ) {
						oldok = true;
					}
				}
				if (oldok && hasRequirements(player, perms_req, groups_req)) {
					if (!((perms_req == null)  || (perms_req.isEmpty() ) ) ) {
						for (String perm : perms_req) {
							if (perm != null) {
								if(plugin.permission.playerHas(player,perm)) {
								}
								else {
								}
							}
						}
					}
					if (!((groups_req == null)  || (groups_req.isEmpty() ) ) ) {
						for (String group : groups_req) {
							if (group != null) {
								if(plugin.permission.playerInGroup(player,group)) {
								}
								else {
								}
							}
						}
					}
					// A permission is added only when missing, so repeated level-ups do not add it
					// again; groups below work the same way.
					if (perms != null) {
						for (String perm : perms) {
							if (perm != null) {
								if(!plugin.permission.playerHas(player,perm)) {
									plugin.permission.playerAdd(player,perm);
								}
							}
						}
					}
					if (groups != null) {	
						for (String group : groups) {
							if (group != null) {
								if(!plugin.permission.playerInGroup(player,group)) {
									plugin.permission.playerAddGroup(player,group);
								}
							}
						}
					}	
				}				
				// Multi entries pay only through the multi flag. For skill and power lists the
				// level must lie in minlvl..maxlvl and be a multiple of everylevel. For example,
				// minlvl 10, maxlvl 50 and everylevel 5 pay at 10, 15 … 50 but not at 27.
				// everylevel must be non-zero, because slvl % 0 throws ArithmeticException.
				if(multi && skillname.equalsIgnoreCase("multi")) {
					ok=true;
				}
				else if (slvl>=minlvl && slvl <=maxlvl && slvl%everylvl==0 && !skillname.equalsIgnoreCase("multi") ) {
					ok=true;
				}	
				if (ok) {					
					if (!((perms_req == null)  || (perms_req.isEmpty() ) ) ) {
						for (String perm : perms_req) {
							if (perm != null) {
								if(plugin.permission.playerHas(player,perm)) {
								}
								else {
								}
							}
						}
					}
					if (!((groups_req == null)  || (groups_req.isEmpty() ) ) ) {
						for (String group : groups_req) {
							if (group != null) {
								if(plugin.permission.playerInGroup(player,group)) {
								}
								else {
								}
							}
						}
					}
					// A failed requirement or an unlisted world skips this entry's whole payout.
					// Leaving worlds out means any world qualifies.
					if (!hasRequirements(player, perms_req, groups_req)) {
						continue;
					}
					if (worlds !=null) {
						if (!worlds.contains(player.getWorld().getName())) {
							continue;
						}
					}
					// The tokens %money%, %skillname%, %playername% and %skilllvl% are filled in
					// before the colour tokens. %skillname% is the section name, so power and
					// multi entries show "power" or "multi".
					if (msgbcenabled) {
						if (msgbc != null) {
							if (!msgbc.isEmpty()) {
								for (String msg : msgbc) {
									plugin.getServer().broadcastMessage(parseToColor(msg.replace("%money%", money.toString()).replace("%skillname%", skillname ).replace("%playername%", player.getName()).replace("%skilllvl%", slvl.toString() ) ) );					
								}
							}
						}	
					}
					if (messages != null) {
						if (!messages.isEmpty()) {
							for (String msg : messages) {	
								player.sendRawMessage(parseToColor(msg.replace("%money%", money.toString()).replace("%skillname%", skillname ).replace("%playername%", player.getName()).replace("%skilllvl%", slvl.toString() ) ) );
							}
						}
					}	
					// The shared money-message is sent only when money is non-zero and the entry
					// has not set money-message-enabled to false.
					if (money != 0) {
						if (moneymsg !=null && moneymsgenable ) {
							player.sendRawMessage(parseToColor(moneymsg.replace("%money%", money.toString()).replace("%skillname%", skillname ).replace("%playername%", player.getName()).replace("%skilllvl%", slvl.toString() ) ) );
						}
						plugin.economy.depositPlayer( player.getName(), money );
					}			
					if (perms != null) {
						for (String perm : perms) {
							if (perm != null) {
								if(!plugin.permission.playerHas(player,perm)) {
									plugin.permission.playerAdd(player,perm);
								}
							}
						}
					}
					if (groups != null) {	
						for (String group : groups) {
							if (group != null) {
								if(!plugin.permission.playerInGroup(player,group)) {
									plugin.permission.playerAddGroup(player,group);
								}
							}
						}
					}	
					// Commands are dispatched as the console sender, so they do not depend on the
					// player's own permissions.
					if (runcmds != null) {	
						for (String cmd : runcmds) {
							if (cmd != null) {
								plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), cmd.replace("%money%", money.toString()).replace("%skillname%", skillname ).replace("%playername%", player.getName()).replace("%skilllvl%", slvl.toString() ));
							}																			
						}
					}	
					if (items != null) {
						for (Iterator<?>  iter2 = items.iterator(); iter2.hasNext();)
						{
							Map<Enchantment,Integer> enc = new HashMap<Enchantment,Integer>();
							List<?> encs = null;
							Short data = null;
							Integer amount=null;
							Material mat=null;
							ItemStack itemstack = null;
							// Each item needs a numeric id and an amount; one without either, or with an unknown id,
							// is skipped.
							map = (Map<String, Object>) iter2.next();
							obj = map.get("id");
							if (obj != null) {
								mat = Material.getMaterial((Integer) obj);
							}
							obj = map.get("data");
							if (obj != null) {
								data=((Number) obj).shortValue();
							}
							obj = map.get("amount");
							if (obj != null) {
								amount=(Integer) obj;
							}
							obj = map.get("enchantments");
							if (obj != null) {
								encs = (List<?>) obj;
							}	
							// Enchantment entries without an id or a level are skipped.
							// Enchantments that share an id overwrite each other in the map, so
							// the last one wins.
							if (encs != null) {
								for (Iterator<?>  iter3 = encs.iterator(); iter3.hasNext();) {
									 map = (Map<String, Object>) iter3.next();
									obj = map.get("id");
									if (obj == null) continue;
									obj = map.get("level");
									if (obj == null) continue;
									enc.put(Enchantment.getById((Integer) map.get("id")), (Integer) map.get("level") );
								}
							}
							PlayerInventory inventory = player.getInventory();
							if(mat == null || amount == null) continue;
							if (data != null) {
								itemstack = new ItemStack(mat, amount, data);
							}
							else {
								itemstack = new ItemStack (mat, amount);
							}
							// Bukkit's addEnchantments throws IllegalArgumentException for an
							// enchantment that does not fit the item or exceeds its maximum level.
							if (enc != null) {
								if (!enc.isEmpty()) {
									itemstack.addEnchantments(enc);
								}
							}
							if(itemstack != null ) {
								Location loc = player.getLocation();										
								// The stack goes to the inventory when at least one slot is free.
								// Otherwise it drops at the player's location.
								if(inventory.firstEmpty() == -1 ) {
						        	loc.getWorld().dropItemNaturally(loc, itemstack);
						        }
						        else {
						        	inventory.addItem(itemstack);
						        }	
							}
						}	
					}			
				}	
			}
	}
	/**
	 * Returns true only when the player has every non-null permission and is in every non-null
	 * group. Null lists or null names add no requirement, so an entry without requirements always
	 * passes.
	 */
	private boolean hasRequirements(Player player, List<String> perms_req, List<String> groups_req) {
		if (perms_req != null) {
			for (String perm : perms_req) {
				if (perm != null && !plugin.permission.playerHas(player,perm)) {
					return false;
				}
			}
		}
		if (groups_req != null) {
			for (String group : groups_req) {
				if (group != null && !plugin.permission.playerInGroup(player,group)) {
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Replaces each %c% token, where c is a ChatColor's char, with that colour's chat code; text
	 * without tokens comes back unchanged. The two passes fill parallel arrays, so codes[i] and
	 * colors[i] name the same colour.
	 */
	public String parseToColor(String s) {
		String[] codes = new String[22];
		ChatColor[] colors = new ChatColor[22];
		Integer i = 0;
		for (ChatColor color : ChatColor.values()) { // setting the string replacements
			codes[i] = "%" + color.getChar() + "%";
			i++;
		}
		i = 0;
		for (ChatColor color : ChatColor.values()) { // setting the color replacements
			colors[i] = color;
			i++;
		}
		i = 0;
		if(colors != null && codes != null) {
			for (String code : Arrays.asList(codes)) { // replacing in the string
				s = s.replace(code, ""+ colors[i] + "");
				i++;
			}
			return s;
		}
		else {
			return s;
		}
		
	}
}
